/*
 * Fragment with a memo text box and a Done button. Pressing Done saves the trimmed memo against
 * the current dive ID through the activity's shared SQL helper, then closes the activity.
 */
package com.elvefen.diverlogplus.adddive.enterdive;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseFragment;

public class FrgDiveMemo extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.edt_memo_id)
    EditText edtMemo;

    @BindView(R.id.id_btn_done)
    Button btnDone;

    public FrgDiveMemo() {
    }

    public static FrgDiveMemo newInstance() {
        return new FrgDiveMemo();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_input_dive_memo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_done:
                // The memo is trimmed before it is saved, and the dive ID is read from the
                // activity's static field at click time.
                EnterDiveActivity.mSQLAddDive.doExecuteUpdateMemo(EnterDiveActivity.mDiveID, edtMemo.getText().toString().trim());
                // finish is called before overridePendingTransition, so the fade animation applies
                // to this closing.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the Done button is wired to this listener, so its id is the only case the click
        // switch handles.
        btnDone.setOnClickListener(this);
    }
}
