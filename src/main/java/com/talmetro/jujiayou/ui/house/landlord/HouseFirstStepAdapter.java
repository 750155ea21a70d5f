/*
 * Shows house photos in a ListView as a large cover on the first row followed by rows of two, so
 * one row can stand for up to two photos. getCount and getView translate between list rows and
 * indices in the photo list. Taps, long-presses and delete icons are reported through
 * OnItemClickListener with photo indices, never row numbers. The activity reads and edits the same
 * backing list through getData and the add and remove methods.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.HousePicInfo;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

public class HouseFirstStepAdapter extends BaseAdapter {


    /**
     * The only copy of the photo order; index 0 is the cover shown alone on row 0.
     */
    private List<HousePicInfo> data = new ArrayList<HousePicInfo>();
    private Context context;

    public HouseFirstStepAdapter(Context context) {
        super();
        this.context = context;

    }

    @Override
    public int getCount() {
        int size = data.size();
        // One row for the cover, then one per pair of the rest, rounded up: 4 photos give 3%2 +
        // 3/2 + 1 = 3 rows, 5 photos give 0 + 2 + 1 = 3 rows.
        return size == 0 ? 0 : (size - 1) % 2 + (size - 1) / 2 + 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    OnItemClickListener onItemClickListener;

    /**
     * Returns the backing list itself, so callers that change it must call notifyDataSetChanged
     * afterwards.
     */
    public List<HousePicInfo> getData() {
        return data;
    }

    /**
     * Clears and refills the existing list rather than replacing it, so lists already obtained
     * through getData stay current.
     */
    public void setData(List<HousePicInfo> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    /**
     * Later photos shift up by one, as with List.add.
     */
    public void addDataToPosition(HousePicInfo housePicInfo, int position) {
        data.add(position, housePicInfo);
    }

    public void addDataToFirst(HousePicInfo housePicInfo) {
        data.add(0, housePicInfo);
    }

    public void addDataList(List<HousePicInfo> housePicInfo) {
        data.addAll(housePicInfo);
    }

    public HousePicInfo removeData(int position) {
        return data.remove(position);
    }

    @Override
    public HousePicInfo getItem(int position) {

        // Returns null past the end, which getView uses to detect an empty second slot on the last
        // row.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // A row number, not a photo index.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows keep their ViewHolder in the tag, so views are looked up once per inflated
        // row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_house_first_step, parent, false);
            ViewInjecter.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Row 0 shows only the cover; getCount returns 0 for an empty list, so photo 0 exists
        // whenever this runs.
        if (position == 0) {
            viewHolder.addPic1Container.setVisibility(View.VISIBLE);
            viewHolder.addPic23Container.setVisibility(View.GONE);
            HousePicInfo item = getItem(0);
            {
                String url = Config.baseUrl + item.path;
                String localPath = item.localPath;
                if (localPath.isEmpty()) {
                    localPath = PathConfig.createImageCachePath(url);
                }
                viewHolder.pic1View.loadImage(localPath, url);
            }
            // Cleared because a recycled row may still hold images from a two-photo row.
            viewHolder.pic2View.setImageDrawable(null);
            viewHolder.pic3View.setImageDrawable(null);
            //imageView长按功能
            viewHolder.pic1View.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemLongClickListener(0);
                    }
                    // Returning true consumes the long press so the plain click handler does not
                    // also fire.
                    return true;
                }
            });
            //imageView点击功能
            viewHolder.pic1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(0);
                    }
                }
            });
            //删除照片
            viewHolder.del1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDeleteIconClickListener(0);
                    }
                }
            });
        } else {
            // Clears the cover image left over if this row view was recycled from row 0.
            viewHolder.pic1View.setImageDrawable(null);
            viewHolder.addPic1Container.setVisibility(View.GONE);
            viewHolder.addPic23Container.setVisibility(View.VISIBLE);
            // Row r holds photos 2r-1 and 2r; row 1 shows photos 1 and 2, row 2 shows 3 and 4.
            final int position2 = position * 2 - 1;
            HousePicInfo item2 = getItem(position2);
            {
                String url = Config.baseUrl + item2.path;
                String localPath = item2.localPath;
                if (localPath.isEmpty()) {
                    localPath = PathConfig.createImageCachePath(url);
                }
                viewHolder.pic2View.loadImage(localPath, url);
            }
            viewHolder.pic2View.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemLongClickListener(position2);
                    }
                    return true;
                }
            });
            viewHolder.del2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDeleteIconClickListener(position2);
                    }
                }
            });
            viewHolder.pic2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(position2);
                    }
                }
            });
            final int position3 = position * 2;
            HousePicInfo item3 = getItem(position3);
            // An even photo count leaves the last row with only its left photo; the right slot is
            // hidden but still takes its space.
            if (item3 == null) {
                viewHolder.addPic3Container.setVisibility(View.INVISIBLE);
                viewHolder.pic3View.setImageDrawable(null);
            } else {
                viewHolder.addPic3Container.setVisibility(View.VISIBLE);
                String url = Config.baseUrl + item3.path;
                String localPath = item3.localPath;
                if (localPath.isEmpty()) {
                    localPath = PathConfig.createImageCachePath(url);
                }
                viewHolder.pic3View.loadImage(localPath, url);
                viewHolder.pic3View.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemLongClickListener(position3);
                        }
                        return true;
                    }
                });
                viewHolder.del3View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemDeleteIconClickListener(position3);
                        }
                    }
                });
                viewHolder.pic3View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClickListener(position3);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Every callback receives an index into the photo list, already converted from the row
     * position.
     */
    public interface OnItemClickListener {
        void onItemDeleteIconClickListener(int position);

        void onItemClickListener(int position);

        void onItemLongClickListener(int position);
    }

    /**
     * Fields are filled by ViewInjecter from the row layout adapter_house_first_step.
     */
    class ViewHolder {
        @FindViewById(R.id.add_pic_1)
        AsyncImageView pic1View;
        @FindViewById(R.id.add_pic_2)
        AsyncImageView pic2View;
        @FindViewById(R.id.add_pic_3)
        AsyncImageView pic3View;
        @FindViewById(R.id.add_pic_1_container)
        View addPic1Container;
        @FindViewById(R.id.add_pic_2_container)
        View addPic2Container;
        @FindViewById(R.id.add_pic_2_3_container)
        View addPic23Container;
        @FindViewById(R.id.add_pic_3_container)
        View addPic3Container;
        @FindViewById(R.id.add_pic_1_del)
        View del1View;
        @FindViewById(R.id.add_pic_2_del)
        View del2View;
        @FindViewById(R.id.add_pic_3_del)
        View del3View;
    }
}
