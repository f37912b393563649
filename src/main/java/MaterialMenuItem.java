import javax.swing.JRadioButtonMenuItem;

/** A menu item carrying one material: a single ply material (kind 10), a fiber (kind 11) or a
 *  matrix (kind 6). Each kind has as many properties as its number, in the order
 *  SinglePly.preparePly reads them, in internal units. getName() is the key written to files
 *  and getText() the label used in ply names.
 */

public class MaterialMenuItem extends JRadioButtonMenuItem {

	static final long serialVersionUID = 1L;

	/**
	 * Each kind equals its property count, and readMaterial relies on that.
	 */
	public static final int PLY_MATERIAL = 10;
	public static final int FIBER = 11;
	public static final int MATRIX = 6;

	public double[] properties;
	private int kind;

	MaterialMenuItem(String name, String text, int kind, double[] props) {
		super(text);
		setName(name);
		this.kind = kind;
		properties = props;
	}

	// A Swing item sits in one menu only, so each window gets its own copies
	MaterialMenuItem(MaterialMenuItem src) {
		// The properties are cloned so that editing one window's copy leaves the library item
		// unchanged.
		this(src.getName(), src.getText(), src.kind, src.properties.clone());
	}

	public int getKind() {
		return kind;
	}

	// one line of name, text and properties separated by tabs
	public void appendSaveText(StringBuffer data) {
		data.append(getName()+"\t"+getText());
		for (int i=0; i<properties.length; i++)
			data.append("\t"+properties[i]);
		data.append("\n");
	}

	public static MaterialMenuItem readMaterial(String line, int kind) {
		String[] fields = line.split("\t");
		// Name and text come before the properties, so a fiber line needs 13 fields. split drops
		// trailing empty fields, so a line ending in tabs also fails here.
		if (fields.length != kind+2)
			throw new IllegalArgumentException("wrong number of properties");
		double[] props = new double[kind];
		for (int i=0; i<kind; i++)
			props[i] = Double.parseDouble(fields[i+2]);
		return new MaterialMenuItem(fields[0], fields[1], kind, props);
	}
}
