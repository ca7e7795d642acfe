/*
 * Collects an indicator's integer values and string labels in two lists filled by the add methods;
 * getters return the lists themselves, and name has no setter, staying null.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.List;

public class IndicatorData {
	/** テクニカル値列 */
	private List<Integer> values = new ArrayList<>();

	/** テクニカル対応可能なKEYの列 */
	private List<String> labels = new ArrayList<>();
	
	/** テクニカル名 */
	private String name;

	public void addLabel(String label) {
		labels.add(label);
	}
	
	public void addValue(int value) {
		values.add(value);
	}
	
	public List<Integer> getValues() {
		return values;
	}
	
	public List<String> getLabels() {
		return labels;
	}

	public String getName() {
		return name;
	};

}
