package app.indicator2;

/**
 * One line of an indicator plot: the colour key it was read under, its display name and colour.
 */
public class LineSetting {

	private final String colorKey;
	private final String name;
	private final int color;

	public LineSetting(String colorKey, String name, int color) {
		this.colorKey = colorKey;
		this.name = name;
		this.color = color;
	}

	public String getColorKey() {
		return colorKey;
	}

	public String getName() {
		return name;
	}

	/** Same value as {@link #getName()}. */
	public String getLineName() {
		return name;
	}

	/** Same value as {@link #getName()}. */
	public String getLabel() {
		return name;
	}

	public int getColor() {
		return color;
	}
}
