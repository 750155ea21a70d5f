/*
 * Loads a house's bed counts from the server, lists the bed types whose count is above zero, and
 * lets the user add, change or remove a bed type, posting each edit at once. getBedList fetches a
 * ThirdStepInfo, and initLocalBed turns its thirteen counts into LocalBedInfo rows split between
 * selectBeds and unselectBeds; the adapter shows selectBeds. Each edit writes the new count into
 * the shared thirdStepInfo through setBedNum, posts that whole object, and writes the previous
 * count back if the post fails. A successful add or delete moves the row between the two lists. A
 * houseId of 0 switches the screen to the step-3 title with a "next step" button.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ThirdStepInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetThirdStepRequester;
import com.talmetro.jujiayou.core.http.requester.house.SendThirdStepRequester;
import com.talmetro.jujiayou.view.MyActionBar;
import com.talmetro.jujiayou.view.picker.AddBedPicker;
import com.talmetro.jujiayou.view.picker.ChangeBedNumPicker;
import com.talmetro.jujiayou.view.picker.OnAddBedSureListener;
import com.talmetro.jujiayou.view.picker.OnChangeBedSureListener;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

public class HouseThirdStepActivity extends BaseActivity {

    /**
     * Intent extra key read by initData; when the extra is absent the id defaults to 0.
     */
    public static final String EXTRA_DATA_HOUSE_ID = "com.talmetro.jujiayou.ui.house.landlord.HouseThirdStepActivity" + ".house_id";


    @FindViewById(R.id.bedinfo_actionbar)
    private MyActionBar actionBar;

    @FindViewById(R.id.bedinfo_empty)
    private TextView emptyTv;

    @FindViewById(R.id.bedinfo_listview)
    private ListView listView;

    @FindViewById(R.id.bedinfo_add)
    private TextView addTv;

    /**
     * Is 0 when the extra is missing, and initView uses that to choose the step-3 title and "next
     * step" button over the "bed info" title and "save" button.
     */
    private int houseId;

    private BedInfoAdapter bedInfoAdapter;

    /**
     * Holds one row for each of the thirteen bed types. After loading, each row sits in exactly
     * one of selectBeds (count above zero) or unselectBeds (count zero), and add and delete move
     * rows between them.
     */
    private List<LocalBedInfo> allLocalBeds = new ArrayList<>();
    private List<LocalBedInfo> selectBeds = new ArrayList<>();
    private List<LocalBedInfo> unselectBeds = new ArrayList<>();

    /**
     * Null until getBedList succeeds. setBedNum writes into it, and every SendThirdStepRequester
     * posts it whole, so one edit submits all thirteen counts. Edits can only start after loading,
     * because both the list rows and unselectBeds are filled by initLocalBed.
     */
    private ThirdStepInfo thirdStepInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bedinfo);
        initSystemBar();
        // Injection must come before initView and initAdapter, which use the annotated view
        // fields.
        ViewInjecter.inject(this);
        // Runs before initView because the title choice depends on houseId.
        initData();
        initView();
        // The adapter is created before the load request so that the result callback has an
        // adapter to fill.
        initAdapter();
        getBedList();
    }

    private void initView() {
        if (houseId == 0) {
            actionBar.setTitle("STEP3:添加床铺信息");
            actionBar.setFunction(7);
            actionBar.setRightText("下一步");
        }else {
            actionBar.setTitle("床铺信息");
            actionBar.setFunction(3);
            actionBar.setRightText("保存");
        }
    }

    private void initData() {
        houseId = getIntent().getIntExtra(EXTRA_DATA_HOUSE_ID, 0);
    }

    private void initAdapter() {
        bedInfoAdapter = new BedInfoAdapter(this);
        bedInfoAdapter.setData(allLocalBeds);
        listView.setAdapter(bedInfoAdapter);
        // Deleting sets the count to 0 in thirdStepInfo, posts it, and on failure restores the
        // count kept in oldNum. For example, removing 2 single beds writes 0, and a failed post
        // writes 2 back.
        bedInfoAdapter.setOnDelBedClickListener(new BedInfoAdapter.OnDelBedClickListener() {
            @Override
            public void onDelBedClicked(final LocalBedInfo bedInfo) {
                final int oldNum = bedInfo.getNum();
                setBedNum(bedInfo.getId(), 0);
                final ProgressDialog dialog = createProgressDialog("正在提交，请稍候...");
                SendThirdStepRequester requester = new SendThirdStepRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        dialog.dismiss();
                        if (result == 1) {
                            // On success the row leaves the shown list and joins the pool offered
                            // by the add picker, and the adapter is pointed at selectBeds again.
                            selectBeds.remove(bedInfo);
                            unselectBeds.add(bedInfo);
                            judgeEmpty();
                            bedInfoAdapter.setData(selectBeds);
                            bedInfoAdapter.notifyDataSetChanged();
                        }else {
                            setBedNum(bedInfo.getId(), oldNum);
                            showToast(msg);
                        }
                    }
                });
                requester.thirdStepInfo = thirdStepInfo;
                requester.doPost(500);
            }
        });
        bedInfoAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<LocalBedInfo>() {
            @Override
            public void onAdapterItemClick(int i, final LocalBedInfo bedInfo) {
                ChangeBedNumPicker picker = new ChangeBedNumPicker(HouseThirdStepActivity.this);
                picker.setPicker(bedInfo, new OnChangeBedSureListener() {
                    @Override
                    public void onChangeBedSure(final LocalBedInfo info, final int num) {
                        // Picking the count the row already has sends nothing.
                        if (bedInfo.getNum() != num) {
                            setBedNum(info.getId(), num);
                            final ProgressDialog dialog = createProgressDialog("正在提交，请稍候...");
                            SendThirdStepRequester requester = new SendThirdStepRequester(new OnResultListener<Void>() {

                                @Override
                                public void onResult(int result, String msg, Void aVoid) {
                                    dialog.dismiss();
                                    if (result == 1) {
                                        // The row's own count changes only after the server
                                        // accepts. On failure, bedInfo.getNum() therefore still
                                        // holds the old value used to roll back thirdStepInfo.
                                        bedInfo.setNum(num);
                                        bedInfoAdapter.notifyDataSetChanged();
                                    }else {
                                        setBedNum(bedInfo.getId(), bedInfo.getNum());
                                        showToast(msg);
                                    }
                                }
                            });
                            requester.thirdStepInfo = thirdStepInfo;
                            requester.doPost(500);
                        }
                    }
                });
                picker.show();
            }
        });
    }

    /**
     * Maps a LocalBedInfo id to the matching ThirdStepInfo setter, and the ids must match those
     * assigned in initLocalBed; for example, id 3 is the single bed. An id outside 0 to 12 changes
     * nothing.
     */
    private void setBedNum(int id, int num) {
        switch (id) {
            case 0:
                thirdStepInfo.setBedDouble(num);
                break;
            case 1:
                thirdStepInfo.setBedDouble1(num);
                break;
            case 2:
                thirdStepInfo.setBedDouble2(num);
                break;
            case 3:
                thirdStepInfo.setBedSingle(num);
                break;
            case 4:
                thirdStepInfo.setBedDeck(num);
                break;
            case 5:
                thirdStepInfo.setBedOneSofa(num);
                break;
            case 6:
                thirdStepInfo.setBedTwoSofa(num);
                break;
            case 7:
                thirdStepInfo.setBedChilden(num);
                break;
            case 8:
                thirdStepInfo.setBedBaby(num);
                break;
            case 9:
                thirdStepInfo.setTatami(num);
                break;
            case 10:
                thirdStepInfo.setBedRound(num);
                break;
            case 11:
                thirdStepInfo.setBedAir(num);
                break;
            case 12:
                thirdStepInfo.setBedKang(num);
                break;
        }
    }

    /**
     * Loads the counts for houseId, including 0. Only on result 1 does it store them and build the
     * rows; on any other result the lists stay empty and the server message is shown.
     */
    private void getBedList() {
        final ProgressDialog dialog = createProgressDialog("加载中，请稍候...");
        GetThirdStepRequester requester = new GetThirdStepRequester(new OnResultListener<ThirdStepInfo>() {
            @Override
            public void onResult(int result, String msg, ThirdStepInfo info) {
                dialog.dismiss();
                if (result == 1) {
                    thirdStepInfo = info;
                    initLocalBed();
                }else {
                    showToast(msg);
                }
            }
        });
        requester.houseId = houseId;
        requester.doPost(500);
    }

    /**
     * Builds one row per bed type in fixed id order 0 to 12, each taking its count from the
     * matching ThirdStepInfo getter, so it must stay in step with setBedNum. It appends without
     * clearing, so it depends on running once per load.
     */
    private void initLocalBed() {
        LocalBedInfo localBedInfo = new LocalBedInfo();
        localBedInfo.setId(0);
        localBedInfo.setName("双人床大型");
        localBedInfo.setNum(thirdStepInfo.getBedDouble());
        allLocalBeds.add(localBedInfo);
        LocalBedInfo localBedInfo1 = new LocalBedInfo();
        localBedInfo1.setId(1);
        localBedInfo1.setName("双人床中等");
        localBedInfo1.setNum(thirdStepInfo.getBedDouble1());
        allLocalBeds.add(localBedInfo1);
        LocalBedInfo localBedInfo2 = new LocalBedInfo();
        localBedInfo2.setId(2);
        localBedInfo2.setName("双人床小型");
        localBedInfo2.setNum(thirdStepInfo.getBedDouble2());
        allLocalBeds.add(localBedInfo2);
        LocalBedInfo localBedInfo3 = new LocalBedInfo();
        localBedInfo3.setId(3);
        localBedInfo3.setName("单人床");
        localBedInfo3.setNum(thirdStepInfo.getBedSingle());
        allLocalBeds.add(localBedInfo3);
        LocalBedInfo localBedInfo4 = new LocalBedInfo();
        localBedInfo4.setId(4);
        localBedInfo4.setName("双层床");
        localBedInfo4.setNum(thirdStepInfo.getBedDeck());
        allLocalBeds.add(localBedInfo4);
        LocalBedInfo localBedInfo5 = new LocalBedInfo();
        localBedInfo5.setId(5);
        localBedInfo5.setName("单人沙发床");
        localBedInfo5.setNum(thirdStepInfo.getBedOneSofa());
        allLocalBeds.add(localBedInfo5);
        LocalBedInfo localBedInfo6 = new LocalBedInfo();
        localBedInfo6.setId(6);
        localBedInfo6.setName("双人沙发床");
        localBedInfo6.setNum(thirdStepInfo.getBedTwoSofa());
        allLocalBeds.add(localBedInfo6);
        LocalBedInfo localBedInfo7 = new LocalBedInfo();
        localBedInfo7.setId(7);
        localBedInfo7.setName("儿童床");
        localBedInfo7.setNum(thirdStepInfo.getBedChilden());
        allLocalBeds.add(localBedInfo7);
        LocalBedInfo localBedInfo8 = new LocalBedInfo();
        localBedInfo8.setId(8);
        localBedInfo8.setName("婴儿床");
        localBedInfo8.setNum(thirdStepInfo.getBedBaby());
        allLocalBeds.add(localBedInfo8);
        LocalBedInfo localBedInfo9 = new LocalBedInfo();
        localBedInfo9.setId(9);
        localBedInfo9.setName("榻榻米");
        localBedInfo9.setNum(thirdStepInfo.getTatami());
        allLocalBeds.add(localBedInfo9);
        LocalBedInfo localBedInfo10 = new LocalBedInfo();
        localBedInfo10.setId(10);
        localBedInfo10.setName("圆床");
        localBedInfo10.setNum(thirdStepInfo.getBedRound());
        allLocalBeds.add(localBedInfo10);
        LocalBedInfo localBedInfo11 = new LocalBedInfo();
        localBedInfo11.setId(11);
        localBedInfo11.setName("气垫床");
        localBedInfo11.setNum(thirdStepInfo.getBedAir());
        allLocalBeds.add(localBedInfo11);
        LocalBedInfo localBedInfo12 = new LocalBedInfo();
        localBedInfo12.setId(12);
        localBedInfo12.setName("炕床");
        localBedInfo12.setNum(thirdStepInfo.getBedKang());
        allLocalBeds.add(localBedInfo12);

        // Splits the rows by count; for example, a house with 1 single bed and nothing else gives
        // one selected row and twelve unselected ones.
        for (LocalBedInfo info :
                allLocalBeds) {
            if (info.getNum() == 0) {
                unselectBeds.add(info);
            }else {
                selectBeds.add(info);
            }
        }
        judgeEmpty();
        bedInfoAdapter.addData(selectBeds);
    }

    @OnClick({R.id.bedinfo_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bedinfo_add:
                // The add picker only offers bed types whose count is zero, and with none left it
                // only shows a toast.
                if (unselectBeds.size() == 0) {
                    showToast("没有需要添加的床铺");
                    break;
                }
                AddBedPicker picker = new AddBedPicker(this);
                picker.setPicker(unselectBeds, new OnAddBedSureListener() {
                    @Override
                    public void onAddBedSure(final LocalBedInfo info, final int num) {
                        // The chosen count is written before posting, and a failure resets it to
                        // 0, the value every unselected type had.
                        setBedNum(info.getId(),num);
                        final ProgressDialog dialog = createProgressDialog("正在提交，请稍候...");
                        SendThirdStepRequester requester = new SendThirdStepRequester(new OnResultListener<Void>() {

                            @Override
                            public void onResult(int result, String msg, Void aVoid) {
                                dialog.dismiss();
                                if (result == 1) {
                                    // On success the row takes its new count and moves into the
                                    // shown list.
                                    unselectBeds.remove(info);
                                    info.setNum(num);
                                    selectBeds.add(info);
                                    judgeEmpty();
                                    bedInfoAdapter.setData(selectBeds);
                                    bedInfoAdapter.notifyDataSetChanged();
                                }else {
                                    setBedNum(info.getId(), 0);
                                    showToast(msg);
                                }
                            }
                        });
                        requester.thirdStepInfo = thirdStepInfo;
                        requester.doPost(500);
                    }
                });
                picker.show();
                break;
        }
    }

    /**
     * Shows the empty-state text exactly when no bed type has a count above zero.
     */
    private void judgeEmpty() {
        if (selectBeds.size() == 0) {
            emptyTv.setVisibility(View.VISIBLE);
        }else {
            emptyTv.setVisibility(View.GONE);
        }

    }

    /**
     * Moving on to the next step requires at least one bed type in the shown list.
     */
    public void onCommitClick(View view) {
        if (selectBeds.size() == 0) {
            showToast("请先添加床铺信息");
            return;
        }
        startActivity(HouseFourthStepActivity.class);
    }
}
