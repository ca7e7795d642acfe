/*
 * Builds a hash by multiplying the running total by a fixed multiplier and adding each folded
 * value. By default it starts at 17 with multiplier 37.
 */
package chart.geometry;

public class HashCodeBuilder {

	private final int multiplier;
	private int total;

	public HashCodeBuilder()
	{
		this(17, 37);
	}

	public HashCodeBuilder(int total,  int multiplier)
	{
		this.total = total;
		this.multiplier = multiplier;
	}

	public HashCodeBuilder appendDouble(double value)
	{
		return appendLong(Double.doubleToLongBits(value));
	}

	public HashCodeBuilder appendLong(long value) {
		// XOR with the upper half folds 64 bits into an int. For example, appending 1 gives
		// 17*37+1 = 630.
		total = total * multiplier + (int)(value ^ (value >> 32));
		return this;
	}

	public int toHashCode() {
		return total;
	}
}
