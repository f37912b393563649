package galvoro.JNFramework;

import java.util.ArrayList;

/**
 * A vector class for mathematics
 */
public class JNVector {

	//
	// Variables
	//////////////////////////////////////////////////
	public double v[];					// The elements of the vector
	/**
	 * Tracks the element count; it is kept equal to v.length by every constructor and Set.
	 */
	private int length;
	
	
	//
	// Methods
	//////////////////////////////////////////////////

	// Constructors
	
	/**
	 * Constuct and zero a vector
	 * @param s The number of elements
	 */
	public JNVector(int s) {
		// A negative size throws from the array allocation.
		length = s;
		v = new double[length];
		Zero();
		}
	
	/**
	 * Construct a new vector from an existing one
	 * @param vinit The initial vector
	 */
	public JNVector(JNVector vinit) {
		// The element array is copied, so the new vector does not share storage with vinit.
		length = vinit.getSize();
		v = new double[length];
		for (int i=0; i<length; i++)
			v[i] = vinit.v[i];
		}
	
	/**
	 * Construct a vector from a double array
	 * @param vinit The array
	 */
	public JNVector(double[] vinit) {
		length = vinit.length;
		v = new double[length];
		for (int i=0; i<length; i++)
			v[i] = vinit[i];
		}
	
	/**
	 * Construct a three-element vector
	 * @param x The first length
	 * @param y The second length
	 * @param z The third length
	 */
	public JNVector(double x, double y, double z) {
		length = 3;
		v = new double[length];
		v[0] = x; v[1] = y; v[2] = z;
		}
    
	/**
	 * Construct a two-element vector
	 * @param x The first length
	 * @param y The second length
	 */
	public JNVector(double x, double y) {
		length = 2;
		v = new double[length];
		v[0] = x; v[1] = y;
		}

	/**
	 * Construct a JNvector from an array list of doubles
	 * @param vinit The input array
	 */
	public JNVector(ArrayList<Double> vinit) {
		length = vinit.size();
		v = new double[length];
		// A null element in the list throws when unboxed.
		for (int i=0; i<length; i++)
			v[i] = vinit.get(i).doubleValue();
		}
	
	
	// Methods

	/**
	 * Zero the vector
	 */
	public void Zero() {
		for (int i=0; i<length; i++) v[i] = 0.0;
		}
	
	/**
	 * Set and convert the vector to be a two-element vector. If it
	 * is not, it is zeroed and converted to two elements
	 * @param x The first length
	 * @param y The second length
	 */
	public void Set(double x, double y) {
		// A resize allocates a new array, so anyone holding the old v keeps the old values.
		if (length != 2) {
			length = 2;
			v = new double[length];
			}
		v[0] = x; v[1] = y;
		}

	/**
	 * Set and convert the vector to be a three-element vector. If it
	 * is not, it is zeroed and converted to 3 elements
	 * @param x The first length
	 * @param y The second length
	 * @param z The third length
	 */
	public void Set(double x, double y, double z) {
		if (length != 3) {
			length = 3;
			v = new double[length];
			}
		v[0] = x; v[1] = y; v[2] = z;
		}

	/**
	 * Scale the vector by a constant
	 * @param value The value by which to scale
	 */
	public void Scale(double value) {
		for (int i=0; i<length; i++) v[i] *= value;
		}

	/**
	 * Add a new vector to this one and return the result. Throws an 
	 * exception if the vectors are not the same size
	 * @param v2 The vector to be added
	 * @throws Exception if the vectors to be added do not
	 * have the same dimensions
	 * @return The sum of the vectors
	 */
	public JNVector Add(JNVector v2) throws Exception {
		// Both operands are unchanged; the sum is a new vector.
		if (length != v2.getSize())
			throw new Exception("Vectors to be added do not have "
					+ "the same dimensions");
		JNVector p = new JNVector(length);
		for (int i=0; i<length; i++)
			p.v[i] = v[i] + v2.v[i];
		return(p);
		}
	
	/**
	 * Subtract a new vector from this one and return the result
	 * @param v2 The vector to be subtracted
	 * @throws Exception if the vectors to be subtracted do not
	 * have the same dimensions
	 * @return The subtracted vector
	 */
	public JNVector Subtract(JNVector v2) throws Exception {
		if (length != v2.getSize())
			throw new Exception("Vectors to be subtracted do not have "
					+ "the same dimensions");
		JNVector p = new JNVector(length);
		for (int i=0; i<length; i++)
			p.v[i] = v[i] - v2.v[i];
		return(p);
		}
	
	/**
	 * Calculate the dot product of two vectors
	 * @param v2 The second vector
	 * @return The dot product
	 * @throws Exception if the vectors to be dotted do not
	 * have the same dimensions
	 */
	public double Dot(JNVector v2) throws Exception {
		// The error text says "subtracted" although this is the dot product.
		if (length != v2.getSize())
			throw new Exception("Vectors to be subtracted do not have "
					+ "the same dimensions");
		double sum = 0.0;
		for (int i=0; i<length; i++)
			sum += v[i]*v2.v[i];
		return(sum);
		}

	/**
	 * Calculate the length of the vector
	 * @return the linear length
	 */
	public double getLength() {
		// An empty vector has length 0.
		double sum = 0.0;
		for (int i=0; i<length; i++)
			sum += v[i]*v[i];
		return(Math.sqrt(sum));
		}

	/**
	 * Return the number of elements
	 * @return The number of elements in the vector
	 */
	public int getSize() { return(length); }

	/**
	 * Get the absolute distance of the target point from this point
	 * 
	 * @param pt The target point
	 * @throws Exception if the two vectors do not
	 * have the same dimensions
	 * @return The distance between the 2 points
	 */
	public double getDistanceTo(JNVector pt)
			throws Exception {
		if (length != pt.getSize())
			throw new Exception("Distance between two vectors requires "
					+ "them to have the same dimensions");
		double sum = 0.0;
		for (int i=0; i<length; i++) {
			double di = v[i] - pt.v[i];
			sum += di*di;
			}
		return(Math.sqrt(sum));
		}
		
	/**
	 * Return a text description of the vector
	 */
	@Override
	public String toString() {
		StringBuffer mat = new StringBuffer();
		mat.append("(");
		for (int i=0; i<length; i++) {
			if (i>0) mat.append(",");
			// Each element uses formatDouble, so 1.0 prints as "1", e.g. "(1,2.5,0)".
			mat.append(JNUtilities.formatDouble(v[i]));
			}
		mat.append(")");
		return(new String(mat));
		}
	
	/**
	 * Convert the vector to an array of doubles
	 * @return An ArrayList of Double objects
	 */
	public ArrayList<Double> toArray() {
		ArrayList<Double> va = new ArrayList<Double>(length);
		for (int i=0; i<length; i++)
			va.add(new Double(v[i]));
		return(va);
		}
	
	/**
	 * Convert the vector to an array of doubles while scaling
	 * @param scale Factor by which to scale the elements of the vector
	 * @return An ArrayList of Double objects
	 */
	public ArrayList<Double> toArray(double scale) {
		// Scaling applies only to the returned list; this vector is unchanged.
		ArrayList<Double> va = new ArrayList<Double>(length);
		for (int i=0; i<length; i++)
			va.add(new Double(v[i]*scale));
		return(va);
		}
}
