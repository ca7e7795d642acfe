package app.depositwithdraw

import android.os.Bundle

/**
 * Arguments of the deposit tabs screen: the page to show under "tabPosition", the key
 * TabPositionArgFragment reads (WithdrawTabsFragment builds the same Bundle by hand).
 */
class DepositTabsArgs private constructor() {

    class Builder {
        private val args = Bundle()

        fun tabPosition(position: Int): Builder = apply { args.putInt("tabPosition", position) }

        fun build(): Bundle = args
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
