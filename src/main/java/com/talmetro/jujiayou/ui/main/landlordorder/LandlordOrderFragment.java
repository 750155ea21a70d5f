/*
 * Shows the landlord's orders in two tabs, "ongoing" and "over", and keeps one
 * LandlordOrderStateController per tab for the fragment's whole life. Both controllers share a
 * single listView and emptyView, so exactly one is attached at a time and the other is detached
 * first. The selected tab survives view recreation: onDestroyView detaches the current controller
 * and onCreateView reattaches it.
 */
package com.talmetro.jujiayou.ui.main.landlordorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseFragment;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * 房东的订单页面
 */
public class LandlordOrderFragment extends BaseFragment {

    @FindViewById(R.id.listView)
    private PullRefreshView listView;
    @FindViewById(R.id.empty_view)
    private View emptyView;

    /**
     * Built in onCreate and destroyed in onDestroy, so they outlive each view the fragment
     * inflates.
     */
    private LandlordOrderStateController ongoingStateController;
    private LandlordOrderStateController overStateController;

    @FindViewById(R.id.landlord_order_ongoing)
    private TextView onGoingTab;
    @FindViewById(R.id.landlord_order_over)
    private TextView overTab;


    /**
     * Set to the ongoing tab in onCreate, before onCreateView reads it, so the first view always
     * opens on ongoing.
     */
    private int currentTabId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentTabId = R.id.landlord_order_ongoing;

        ongoingStateController = new LandlordOrderStateController(getActivity(),"ongoing");
        overStateController = new LandlordOrderStateController(getActivity(),"over");
    }



    @OnClick({R.id.landlord_order_ongoing, R.id.landlord_order_over})
    public void onTabClick(TextView v) {
        // Clicking the tab that is already selected does nothing, so the attached controller is
        // not detached and reattached.
        if (currentTabId != v.getId()) {
            if(v.getId() == R.id.landlord_order_ongoing){
                onGoingTab.setTextColor(getActivity().getResources().getColor(R.color.color_50BACC));
                overTab.setTextColor(getActivity().getResources().getColor(R.color.color_333333));

                // Detach comes before attach because both controllers use the same list and empty
                // views.
                overStateController.detach();
                ongoingStateController.attach(listView, emptyView);
            }else{
                onGoingTab.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                overTab.setTextColor(getActivity().getResources().getColor(R.color.color_50BACC));

                ongoingStateController.detach();
                overStateController.attach(listView, emptyView);
            }
            currentTabId = v.getId();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are destroyed, including the one not attached at the time.
        overStateController.destroy();
        ongoingStateController.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the controller attached in onCreateView or onTabClick is detached here, since it is
        // the one holding the views being destroyed.
        if (currentTabId == R.id.landlord_order_ongoing) {
            ongoingStateController.detach();
        } else {
            overStateController.detach();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landlord_order, container, false);

        ViewInjecter.inject(this, view);


        // Restores the tab colors and reattaches the controller for the tab saved in currentTabId,
        // which is needed after the views are recreated.
        if (currentTabId == R.id.landlord_order_ongoing) {
            onGoingTab.setTextColor(getActivity().getResources().getColor(R.color.color_50BACC));
            overTab.setTextColor(getActivity().getResources().getColor(R.color.color_333333));

            ongoingStateController.attach(listView, emptyView);
        } else {
            onGoingTab.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            overTab.setTextColor(getActivity().getResources().getColor(R.color.color_50BACC));

            overStateController.attach(listView, emptyView);
        }

        return view;
    }

}
