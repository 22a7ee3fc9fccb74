/*
 * Holds the next step for a cursor loop as an IterationState (CONTINUE, SKIP or EXIT), starting at
 * CONTINUE.
 */
package com.obmelio.commonLib.android.sqlite;

import com.obmelio.commonLib.Utility;

/**
 * カーソルの繰り返し処理に使用する Context です。<br>
 */
public final class IterationContext {

    /**
     * 繰り返し処理の次の動作<br>
     */
    private IterationState mState = IterationState.CONTINUE;

    /**
     * 繰り返し処理の次の動作を取得します。<br>
     * @return 繰り返し処理の次の動作<br>
     */
    public final IterationState getState() {
        return Utility.nvl(this.mState, IterationState.CONTINUE);
    }

    /**
     * 繰り返し処理の次の動作を設定します。<br>
     * @param value 繰り返し処理の次の動作<br>
     */
    public final void setState(final IterationState value) {
        // When Utility.nvl receives null, it falls back to CONTINUE, so a null argument is stored
        // as CONTINUE; the getter applies the same fallback on read.
        this.mState = Utility.nvl(value, IterationState.CONTINUE);
    }

    /**
     * 繰り返し処理の次の動作を表す区分です。<br>
     */
    public static enum IterationState {

        /**
         * 繰り返しを継続します。<br>
         */
        CONTINUE,

        /**
         * 次の繰り返しを無視して、次の繰り返し処理に移ります。<br>
         */
        SKIP,

        /**
         * 繰り返しを強制的に終了します。<br>
         */
        EXIT,
    }
}
