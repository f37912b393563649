package galvoro.JNFramework;

import java.awt.Dimension;

/**
 * <em>JNMatrix.java</em><p>
 *<strong>Summary:</strong><br>
 * A class for handling Matrices.
 *<p>
 * This class provides basic functionality wrapped around a multidimensional array.
 * <p>
 */
public class JNMatrix
{
	/** The matrix */
	public double m[][];
	/**
	 * rows and cols are fixed at construction. m is public but must keep this shape, since every
	 * method loops on rows and cols.
	 */
	private int rows;
	private int cols;
	
	/**
	 * Constuctor
	 */
	public JNMatrix(int r, int c)
	{
		rows = r;
		cols = c;
		m = new double[rows][cols];
		Zero();
	}
	
	/**
	 * Constructor with an initial value
	 */
	public JNMatrix(JNMatrix minit)
	{
		// Copying element by element means the new matrix shares no rows with minit.
		Dimension size = minit.getSize();
		rows = size.height;
		cols = size.width;
		m = new double[rows][cols];
		
		for (int i=0; i<rows; i++)
			for (int j=0; j<cols; j++)
				m[i][j] = minit.m[i][j];		
	}
	
	/**
	 * Clears the matrix
	 */
	public void Zero()
	{
		for (int i=0; i<rows; i++)
			for (int j=0; j<cols; j++)
				m[i][j] = 0.0;
	}
	
	/**
	 * Scale all the matrix elements by a value
	 */
	public void Scale(double value)
	{
		for (int i=0; i<rows; i++)
			for (int j=0; j<cols; j++)
				m[i][j] *= value;
	}
	
	/**
	 * Returns the transpose of the matrix
	 */
	public JNMatrix Transpose()
	{
		JNMatrix p = new JNMatrix(cols, rows);
		
		for (int i=0; i<rows; i++)
			for (int j=0; j<cols; j++)
				p.m[j][i] = m[i][j];
				
		return p;
	}
	
	/**
	 * Returns the matrix multiplied by a second matrix
	 */
	public JNMatrix Multiply(JNMatrix m2) throws Exception
	{
		JNMatrix p;
		Dimension size = m2.getSize();
		
		if (cols != size.height)
			throw new Exception("Matrices to be multiplied have mismatched dimensions");
		
		// The products accumulate into p, which the constructor has zeroed.
		p = new JNMatrix(rows, size.width);
		
		for (int i=0; i<rows; i++)
			for (int j=0; j<size.width; j++)
				for (int k=0; k<cols; k++)
					p.m[i][j] += m[i][k]*m2.m[k][j];
					
		return p;
	}
	
	/**
	 * Returns the matrix dotted by a vector on the right
	 */
	public JNVector RDot(JNVector v) throws Exception
	{
		JNVector p;
		
		if (cols != v.getSize())
			throw new Exception("Matrix and vector have mismatched dimensions");
			
		p = new JNVector(rows);
		
		for (int i=0; i<rows; i++)
			for (int j=0; j<cols; j++)
				p.v[i] += m[i][j]*v.v[j];
				
		return p;
	}
	
	/**
	 * Returns the matrix dotted by a vector on the left
	 */
	public JNVector LDot(JNVector v) throws Exception
	{
		JNVector p;
		
		if (rows != v.getSize())
			throw new Exception("Matrix and vector have mismatched dimensions");
			
		p = new JNVector(cols);
		
		for (int i=0; i<cols; i++)
			for (int j=0; j<rows; j++)
				p.v[i] += v.v[j]*m[j][i];
		
		return p;
	}
	
	/**
	 * Returns the sum of this matrix and another
	 */
	public JNMatrix Add(JNMatrix m2) throws Exception
	{
		JNMatrix p;
		Dimension size = m2.getSize();
		
		if (size.height !=rows || size.width != cols)
			throw new Exception("Matrices to be added do not have the same dimensions");
		
		p = new JNMatrix(rows, cols);
		
		for (int i=0; i<rows; i++)
			for (int j=0; j<cols; j++)
				p.m[i][j] = m[i][j]+m2.m[i][j];
				
		return p;		
	}
	
	/**
	 * Returns this matrix minus another
	 */
	public JNMatrix Subtract(JNMatrix m2) throws Exception
	{
		JNMatrix p;
		Dimension size = m2.getSize();
		
		if (size.height !=rows || size.width != cols)
			throw new Exception("Matrices to be subtracted do not have the same dimensions");
		
		p = new JNMatrix(rows, cols);
		
		for (int i=0; i<rows; i++)
			for (int j=0; j<cols; j++)
				p.m[i][j] = m[i][j]-m2.m[i][j];
				
		return p;		
	}
	
	/**
	 * Returns the determinant of the matrix
	 */
	public double Determinant() throws Exception
	{
		if (rows != cols)
			throw new Exception("Determinant can only be found for square matrix");
		
		if (rows == 1)
			return m[0][0];
			
		if (rows == 2)
			return ((m[0][0]*m[1][1]) - (m[0][1]*m[1][0]));
		
		// Cofactor expansion down the first column, recursing to the 2x2 case. The cost grows
		// factorially with size.
		int i, j, ii, past;
		double det = 0.0;
		double sign = 1.0;
		// cof is reused for every row; each recursive call builds its own.
		JNMatrix cof = new JNMatrix(rows-1, cols-1);
		
		for (i=0; i<rows; i++)
		{
			// Zero entries in the first column contribute nothing, so their minors are skipped.
			// sign still flips for every row.
			if (m[i][0] != 0.0)
			{		
				past = 0;
				// past drops row i, so rows after it move up one place in cof.
				for (ii=0; ii<rows; ii++)
				{
					if (ii != i)
						for (j=1; j<cols; j++)
							cof.m[ii-past][j-1] = m[ii][j];
					else
						past = 1;
				}
				det += (sign * m[i][0] * cof.Determinant());
			}
			sign *= -1.0;
		}
		
		return det;
	}
	
	/**
	  * Returns the in inverse of the matrix
	 */
	public JNMatrix Invert() throws Exception
	{
		if (rows != cols)
			throw new Exception("Only square matrices can be inverted");
		
		if (rows == 1)
		{
			if (m[0][0] == 0.0)
				throw new Exception("Matrix is singular and cannot be inverted");
			JNMatrix y = new JNMatrix(rows, cols);
			y.m[0][0] = 1.0/m[0][0];
			return y;
		}
		
		int[] indx = new int[rows];
		// The LU is computed once and reused. Column j of the inverse solves A y = e_j.
		JNMatrix d = Ludcmp(indx);
		
		JNMatrix y = new JNMatrix(rows, cols);
		double[] col = new double[rows];
		
		for (int j=0; j<rows; j++)
		{
			for (int i=0; i<rows; i++)
				col[i] = 0.0;
			col[j] = 1.0;
			Lubksb(d, indx, col);
			for (int i=0; i<rows; i++)
				y.m[i][j] = col[i];
		}
		return y;
	}
	
	
	/**
	 * Solves for x in Ax = b
	 * Matrix A is in the class and vector b is input and replaced by x on output
	 */
	public void LinSolve(JNVector b) throws Exception
	{
		if (rows != cols)
			throw new Exception("The matrix is not square");
		
		if (b.getSize() != rows)
			throw new Exception("The size of input vector does not match the matrix");
		
		int[] indx = new int[rows];
		// Ludcmp works on a copy, so this matrix is unchanged and only b is overwritten.
		JNMatrix a = Ludcmp(indx);
		Lubksb(a, indx, b.v);
 	}
	
	/*
		Lower-upper decomposition

		Returns the LU decomposition of a row-wise permutation of this matrix (this matrix is
		not modified). indx[0..n-1] is an output vector which records the row permutation
		effected by the partial pivoting. d tracks the parity of the row interchanges.

	*/
	
	private JNMatrix Ludcmp(int[] indx) throws Exception
	{
		JNMatrix u = new JNMatrix(this);
		double[] vv = new double[rows];
		double d = 1.0;
		int imax = -1;

		double temp;
		double big;

		// vv holds each row's reciprocal largest magnitude, used for implicit scaling when
		// choosing pivots.
		for (int i=0; i<rows; i++)
		{
			big = 0.0;

			for (int j=0; j<rows; j++)
			{
				if ((temp = u.m[i][j]) < 0.0) temp = -temp;
				if (temp > big) big = temp;
			}
			if (big == 0.0) throw new Exception("Singular matrix (zero row) in Ludcmp");

			vv[i] = 1.0/big;
		}

		int i;
		int j;
		
		for (j=0; j<rows; j++)
		{
			for (i=0; i<j; i++)
			{
				double sum = u.m[i][j];
				for (int k=0; k<i; k++) sum -= u.m[i][k]*u.m[k][j];
					u.m[i][j] = sum;
			}
		
			big=0.0;

			for (i=j; i<rows; i++)
			{
				double sum = u.m[i][j];
				for (int k=0; k<j; k++)
					sum -= u.m[i][k]*u.m[k][j];
					u.m[i][j] = sum;
				
				double dum = (sum >= 0.0) ? vv[i]*sum : -vv[i]*sum;
				// Using >= sets imax even when every candidate is zero. The zero-pivot check below
				// then throws.
				if (dum >= big)
				{
					big = dum;
					imax = i;
				}
			}
			// The row's scale moves with the swap; vv[j] is not used again.
			if (j != imax)
			{
				for (int k=0; k<rows; k++)
				{
					double dum = u.m[imax][k];
					u.m[imax][k] = u.m[j][k];
					u.m[j][k] = dum;
				}
				d = -d;
				vv[imax] = vv[j];
			}
			// indx[j] records which row was swapped into j, so Lubksb can replay the permutation
			// on b.
			indx[j] = imax;
			if (u.m[j][j] == 0.0) throw new Exception("Matrix is singular in Ludcmp");
			// The last column has no rows below it to divide.
			if (j != rows-1)
			{
				double dum = 1.0/u.m[j][j];
				for (i=j+1; i<rows; i++) u.m[i][j] *= dum;
			}
		}
		
		return u;
	}
	
	/*
		Linear Solve

		Solves the set of linear equations A.X=B, 'a' is input as the result
		of Ludcmp and indx as the output from Ludcmp. 'b' is input vector B and output as vector x
		The solution vector x replaces b when returning. 'a' and 'indx' are not modified.
		so they can be left in place for successive calls with different right-hand sides.
		
	*/
	 
	private void Lubksb(JNMatrix a, int[] indx, double[] b) throws Exception
	{
		int i,j,ip,ii = -1;

		double sum;
		
		// Forward substitution replays the row swaps. ii marks the first nonzero entry of b, so
		// leading zeros skip the inner sum.
		for (i=0; i<rows; i++)
		{
			ip = indx[i];
			sum = b[ip];
			b[ip] = b[i];
	
			if (ii>=0)
				for (j=ii; j<=i-1; j++) sum -= a.m[i][j]*b[j];
			else if (sum!=0.0) ii = i;
			b[i] = sum;
		}

		// Back substitution with U taken from the upper triangle.
		for(i=rows-1; i>=0; i--)
		{
			sum = b[i];
			for (j=i+1; j<rows; j++) sum -= a.m[i][j]*b[j];
			b[i] = sum/a.m[i][i];
		}
	}
	
	/**
	 * Returns the dimension of the matrix
	 */
	public Dimension getSize()
	{
		// Dimension is (width, height), so width is cols and height is rows.
		return new Dimension(cols, rows);
	}
	
	/**
	 * Prints the elements of the matrix one by one
	 */
	@Override
	public String toString()
	{
		int i, j;
		StringBuffer mat = new StringBuffer();
				
		for (i=0; i<rows; i++)
		{
			if (i!=0) mat.append("\n");
			mat.append("( ");
			
			for (j=0; j<cols; j++)
				mat.append(JNUtilities.formatDouble(m[i][j]) + " ");
			mat.append(")");
		}
		
		return new String(mat);
	}
}
