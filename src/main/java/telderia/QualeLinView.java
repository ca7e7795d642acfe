/*
 * Concrete, instantiable form of the position summary view. Its three constructors only pass the
 * context, attributes and style to AbstractQualeLinView.
 */
package telderia;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ポジションサマリ表示。実装の受け皿
 *
 */
public class QualeLinView extends AbstractQualeLinView {

    public QualeLinView(Context context) {
        super(context);
    }

    public QualeLinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QualeLinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
