/*
 * Reuses all of LoadViewHelper's view swapping and changes only the empty-state layout.
 */
package com.dratefen.server.utils.common;

import android.view.View;

import com.dratefen.server.R;

/**
 * 银行卡列表用的 LoadViewHelper：无数据时显示“您还没有绑定银行卡”
 */
public class BankLoadViewHelper extends LoadViewHelper {

    /**
     * The protected constructor is the only way to change the empty layout; loading and error
     * views stay the shared ones.
     */
    public BankLoadViewHelper(View target) {
        super(target, R.layout.layout_bank_load_empty);
    }
}
