/*
 * Base Fragment that gives subclasses manager injection, a placeholder view and helpers for
 * toasts, dp conversion, the soft keyboard, starting activities and a blocking progress dialog.
 * Managers come from MyApplication, so fragments share the app-wide instances, and most helpers
 * need the fragment to be attached.
 */
package com.talmetro.jujiayou.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ui.WebActivity;

public class BaseFragment extends Fragment {
    protected Logger logger = new Logger(this);

    /**
     * Adds 0.5 before truncating so the result rounds: 3 dip at density 1.5 gives 4.5 + 0.5 = 5
     * px.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, so injected fields are unset before this point.
        MyApplication.getInstance().injectManager(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Placeholder view showing the class's simple name; subclasses override it with their real
        // layout.
        TextView textView = new TextView(getActivity());
        textView.setBackgroundColor(getResources().getColor(R.color.app_background));
        textView.setGravity(Gravity.CENTER);
        textView.setText(getClass().getSimpleName());
        return textView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    public <M extends BaseManager> M getManager(Class<M> manager) {
        return MyApplication.getInstance().getManager(manager);
    }

    public void showToast(int resId) {
        // Skipped when detached, so late callbacks don't touch a null context.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String msg) {
        if (getActivity() != null && msg.length() != 0) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void onBackClick(View view) {
        getActivity().finish();
    }

    public int dipToPx(float dip) {
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void startActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(getActivity(), cls);
        // Calls super so Fragment's Intent overload runs, not this Class overload.
        super.startActivity(intent);
    }

    public void startWebViewActivity(String url, String title) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("com.talmetro.jujiayou.ui.WebActivity.extra_data_url", url);
        intent.putExtra("com.talmetro.jujiayou.ui.WebActivity.extra_data_title", title);
        super.startActivity(intent);
    }

    public ProgressDialog createProgressDialog(String msg) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
        // The dialog is already showing and ignores back presses and outside touches, so the
        // caller must dismiss it.
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
