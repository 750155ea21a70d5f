/*
 * Lets a landlord pick, order, upload and submit house photos, either as the first step of
 * publishing a new house (houseId 0) or to edit an existing house's photos. onCreate reads the id,
 * builds the footer and loads any existing photos from the server into HouseFirstStepAdapter,
 * whose backing list is the single source of truth that the add, delete, cover-swap and commit
 * paths all change in place. On commit, publishPic walks that list in order, uploading local files
 * one at a time and collecting server ids. The comma-joined ids are then sent with
 * SendFirstStepRequester, and the screen either moves to the next step or returns the photo paths
 * to its caller.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.FileUploader;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FirstStepInfo;
import com.talmetro.jujiayou.core.http.modol.HousePicInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetFirstStepRequester;
import com.talmetro.jujiayou.core.http.requester.house.SendFirstStepRequester;
import com.talmetro.jujiayou.ui.image.ImageBrowserActivity;
import com.talmetro.jujiayou.ui.image.ImageBrowserInfo;
import com.talmetro.jujiayou.ui.image.SystemMultiImageChooserActivity;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.InjectOnClickListener;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

public class HouseFirstStepActivity extends BaseActivity {


    /**
     * The house id travels under the extra "id"; 0, which is also the default onCreate falls back
     * to, opens the publish flow rather than editing.
     */
    public static void startActivity(Context context, int houseId) {
        Intent intent = new Intent(context, HouseFirstStepActivity.class);
        intent.putExtra("id", houseId);
        context.startActivity(intent);
    }

    /**
     * Only the edit path (non-zero houseId) calls setResult with RESULT_OK after a successful
     * commit, so a caller waiting for a result should pass a real id.
     */
    public static void startActivityForResult(Activity context, int houseId, int requestCode) {
        Intent intent = new Intent(context, HouseFirstStepActivity.class);
        intent.putExtra("id", houseId);
        context.startActivityForResult(intent, requestCode);
    }

    @FindViewById(R.id.actionBar)
    private MyActionBar actionBar;
    @FindViewById(R.id.listView)
    private ListView listView;
    @FindViewById(R.id.add_pic_btn)
    private View bottomAddPicBtn;
    /**
     * Lives inside the list footer rather than the activity layout, so it stays null until
     * initView runs.
     */
    private View emptyView;

    private HouseFirstStepAdapter houseFirstStepAdapter;
    //通过Intent传过来的houseId
    private int houseId;
    /**
     * Holds the last successful load; its id goes into the commit request, and it stays null if
     * the server returned no info.
     */
    private FirstStepInfo serverInfo;

    /**
     * The placeholder appears only while publishing a new house with no photos; in edit mode it
     * stays hidden even when the list is empty.
     */
    private void initEmptyView() {
        if (houseId == 0 && houseFirstStepAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_first_step);
        ViewInjecter.inject(this);
        // Must be read before initView, which picks the title and visible controls from it.
        houseId = getIntent().getIntExtra("id", 0);
        houseFirstStepAdapter = new HouseFirstStepAdapter(this);
        houseFirstStepAdapter.setOnItemClickListener(new HouseFirstStepAdapter.OnItemClickListener() {
            @Override
            public void onItemDeleteIconClickListener(final int position) {
                // The position is a photo index, not a list row, because the adapter converts rows
                // to photo indices before calling back.
                houseFirstStepAdapter.removeData(position);
                houseFirstStepAdapter.notifyDataSetChanged();
                initEmptyView();
            }

            @Override
            public void onItemClickListener(int position) {
                // Rebuilds the browser list from every photo so the viewer can page through all of
                // them, opening at the tapped index.
                List<HousePicInfo> data = houseFirstStepAdapter.getData();
                ArrayList<ImageBrowserInfo> imageBrowserInfos = new ArrayList<>();
                for (HousePicInfo housePicInfo : data) {
                    String url = Config.baseUrl + housePicInfo.path;
                    String localPath = housePicInfo.localPath;
                    // When no local file is recorded, a cache file path derived from the URL is
                    // used instead.
                    if (localPath.isEmpty()) {
                        localPath = PathConfig.createImageCachePath(url);
                    }
                    ImageBrowserInfo imageBrowserInfo = new ImageBrowserInfo();
                    imageBrowserInfo.url = url;
                    imageBrowserInfo.filePath = localPath;
                    imageBrowserInfos.add(imageBrowserInfo);
                }
                ImageBrowserActivity.startActivity(getActivity(), imageBrowserInfos, position);
            }

            @Override
            public void onItemLongClickListener(final int position) {
                // Photo 0 is already the cover, so long-pressing it shows no dialog.
                if (position != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("设置封面");
                    builder.setMessage("你确定设置该图为封面吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removing the later index first keeps index 0 valid; for [A,B,C,D]
                            // and position 2 the steps give [A,B,D], [B,D], [C,B,D], then
                            // [C,B,A,D], which swaps C and A.
                            HousePicInfo housePicInfo = houseFirstStepAdapter.removeData(position);
                            HousePicInfo firstInfo = houseFirstStepAdapter.removeData(0);
                            houseFirstStepAdapter.addDataToFirst(housePicInfo);
                            houseFirstStepAdapter.addDataToPosition(firstInfo, position);
                            houseFirstStepAdapter.notifyDataSetChanged();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            }
        });
        // initView must run before setAdapter: it adds the footer, which older ListView versions
        // accept only before an adapter is set, and it creates emptyView, which refreshData's
        // callback needs.
        initView();
        listView.setAdapter(houseFirstStepAdapter);
        refreshData();
    }

    private void refreshData() {
        final Dialog dialog = createProgressDialog("加载中，请稍候...");
        GetFirstStepRequester requester = new GetFirstStepRequester(new OnResultListener<FirstStepInfo>() {
            @Override
            public void onResult(int result, String msg, FirstStepInfo info) {
                dialog.dismiss();
                // A result of 1 means success; any other result shows the message and closes the
                // screen.
                if (result == 1) {
                    serverInfo = info;
                    if (serverInfo != null) {
                        // setData copies the new items into the adapter's existing list, so later
                        // getData calls see them.
                        houseFirstStepAdapter.setData(HousePicInfo.create(info.getPicture(), info.getCoverId()));
                        houseFirstStepAdapter.notifyDataSetChanged();
                    }
                    initEmptyView();
                } else {
                    showToast(msg);
                    finish();
                }
            }
        });
        requester.houseId = houseId;
        requester.doPost(500);
    }

    /**
     * Request code for the multi-image chooser, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 12;

    private void initView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.view_house_first_step_footer, listView, false);
        emptyView = footerView.findViewById(R.id.add_pic_empty);
        View addContainer = footerView.findViewById(R.id.add_pic_add_container);
        View editContainer = footerView.findViewById(R.id.add_pic_edit_container);
        // The listener is given the method name as a string, so renaming onAddPicClick or
        // onCommitClick has to be matched here.
        footerView.findViewById(R.id.add_pic_btn).setOnClickListener(new InjectOnClickListener("onAddPicClick", this));
        footerView.findViewById(R.id.commit_pic_btn).setOnClickListener(new InjectOnClickListener("onCommitClick", this));
        // The publish flow shows a "next" action and the bottom add button and hides the edit
        // controls; the edit flow hides both add controls, leaving the footer's commit path.
        if (houseId == 0) {
            //没有传过来houseId，说明是要进入发布房源流程
            actionBar.setTitle("STEP1:添加照片");
            actionBar.setFunction(7);
            actionBar.setRightText("下一步");
            bottomAddPicBtn.setVisibility(View.VISIBLE);
            editContainer.setVisibility(View.GONE);
        } else {
            //有传过来houseId，说明是要编辑房源照片
            actionBar.setTitle("添加照片");
            actionBar.setFunction(3);
            bottomAddPicBtn.setVisibility(View.GONE);
            addContainer.setVisibility(View.GONE);
        }
        listView.addFooterView(footerView);
    }

    //点击添加照片按钮
    public void onAddPicClick(View view) {
        // The total is capped at 15, and the chooser is told how many remain; with 12 photos it
        // may return at most 3.
        if (houseFirstStepAdapter.getData().size() >= 15) {
            showToast("最多可添加15张照片");
        } else {
            Intent intent = new Intent(getActivity(), SystemMultiImageChooserActivity.class);
            intent.putExtra("max_count", 15 - houseFirstStepAdapter.getData().size());
            startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Each chosen path becomes a photo with only localPath set; publishPic later
                // uploads every photo whose id is not positive.
                ArrayList<String> resultData = data.getStringArrayListExtra("data");
                List<HousePicInfo> dataList = new ArrayList<HousePicInfo>();
                for (String filePath : resultData) {
                    HousePicInfo housePicInfo = new HousePicInfo();
                    housePicInfo.localPath = filePath;
                    dataList.add(housePicInfo);
                }
                houseFirstStepAdapter.addDataList(dataList);
                houseFirstStepAdapter.notifyDataSetChanged();
                // The footer sits right after the last photo row, so selecting index getCount()
                // scrolls to it.
                listView.setSelection(houseFirstStepAdapter.getCount());
                initEmptyView();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCommitClick(View view) {
        // Submitting needs at least one photo.
        if (houseFirstStepAdapter.getData().size() < 1) {
            showToast("最少需要添加1张照片");
        } else {
            final Dialog dialog = createProgressDialog("正在提交，请稍候...");
            final StringBuilder stringBuilder = new StringBuilder();
            // All uploads finish first; only then is the id list sent, and the progress dialog is
            // dismissed on every exit path.
            publishPic(stringBuilder, 0, new OnResultListener<Void>() {
                @Override
                public void onResult(int result, String msg, Void aVoid) {
                    if (1 == result) {
                        SendFirstStepRequester requester = new SendFirstStepRequester(new OnResultListener<Void>() {
                            @Override
                            public void onResult(int result, String msg, Void aVoid) {
                                dialog.dismiss();
                                if (1 == result) {
                                    // After a successful send, the publish flow opens step two;
                                    // the edit flow returns the server paths, which publishPic has
                                    // filled in for newly uploaded photos.
                                    if (houseId == 0) {
                                        //没有传过来houseId，说明是要进入发布房源流程
                                        startNext();
                                    } else {
                                        //有传过来houseId，说明是要编辑房源照片
                                        Intent intent = new Intent();
                                        List<HousePicInfo> data = houseFirstStepAdapter.getData();
                                        ArrayList<String> resultData = new ArrayList<String>();
                                        for (HousePicInfo housePicInfo : data) {
                                            resultData.add(housePicInfo.path);
                                        }
                                        intent.putStringArrayListExtra("data",resultData);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                    // Sent after either branch so the landlord's house list
                                    // reloads.
                                    sendBroadcast("action.home.landlord.refresh_house_list");
                                } else {
                                    showToast(msg);
                                }
                            }
                        });
                        // Without a loaded serverInfo, requester.id keeps whatever default
                        // SendFirstStepRequester gives it.
                        if (serverInfo != null) {
                            requester.id = serverInfo.getId();
                        }
                        requester.picIds = stringBuilder.toString();
                        requester.doPost();
                    } else {
                        dialog.dismiss();
                        showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * Processes photos from index start onward, one at a time, chaining each next step from the
     * previous upload's callback so ids keep list order with the cover first. Photos [id 7, new
     * file] yield "7,9" if the upload returns 9. It reports 1 once past the end, or the first
     * failing upload's result.
     */
    public void publishPic(final StringBuilder resultData, final int start, final OnResultListener<Void> onResultListener) {
        //还有没处理的照片
        if (start < houseFirstStepAdapter.getData().size()) {
            final HousePicInfo item = houseFirstStepAdapter.getItem(start);
            // A positive id means the photo is already on the server, so its id is reused without
            // uploading.
            if (item.id > 0) {
                if (start != 0) {
                    // Commas go before every id except the first, so the string has no leading or
                    // trailing separator.
                    resultData.append(",");
                }
                resultData.append(item.id);
                publishPic(resultData, start + 1, onResultListener);
            } else {
                FileUploader fileUploader = new FileUploader(item.localPath, new OnResultListener<FileUploader.FileUploadResult>() {
                    @Override
                    public void onResult(int result, String msg, FileUploader.FileUploadResult uploadData) {
                        if (result == 1) {
                            if (start != 0) {
                                resultData.append(",");
                            }
                            resultData.append(uploadData.id);
                            // The returned id and path are stored on the item, so a retry after a
                            // later failure skips this photo, and the edit result can report its
                            // path.
                            item.id = uploadData.id;
                            item.path = uploadData.path;
                            publishPic(resultData, start + 1, onResultListener);
                        } else {
                            // A failed upload stops the chain; later photos are not attempted.
                            onResultListener.onResult(result, msg, null);
                        }
                    }
                });
                fileUploader.start();
            }
        } else {
            // Reaching the end of the list means every photo now has a server id.
            onResultListener.onResult(1, "", null);
        }
    }

    public void startNext() {
        startActivity(HouseSecondStepActivity.class);
    }

}
