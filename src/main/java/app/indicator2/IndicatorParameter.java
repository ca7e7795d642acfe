package app.indicator2;

/**
 * One numeric parameter of an indicator (a period, a deviation, ...) with its allowed range.
 */
public class IndicatorParameter {

	private final String name;
	private int value;
	private final int min;
	private final int max;

	public IndicatorParameter(String name, int value, int min, int max) {
		this.name = name;
		this.value = value;
		this.min = min;
		this.max = max;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
