/*
 * Contract for a view showing a BigDecimal with a maximum scale, a unit suffix and null
 * placeholder text.
 */
package widget.text;

import java.math.BigDecimal;

public interface DecimalDisplay {
    int getMaxScale();

    BigDecimal getValue();

    void setMaxScale(int scale);

    void setNullString(String nullString);

    void setUnit(String unit);

    void setValue(BigDecimal value);
}
