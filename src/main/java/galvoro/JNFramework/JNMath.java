package galvoro.JNFramework;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Static numeric routines. The constructor is private, so the class is never instantiated.
 */
public class JNMath
{
	private JNMath()
	{
		
	}

   /* Returns a vector containing the n eigenvalues of the given input matrix.
	 * The matrix must be square and symmetric.								   */
	public static JNVector SymEigen(JNMatrix jna) throws Exception
	{
		double[] d;		// a vector of the eigenvalues
    	double[] e;		// storage/working for the tred2 and tqli routines
	    double[][] a;	// a square array of just the doubles for tred2 and tqli
    
		Dimension size = jna.getSize();

		if (size.height != size.width)
			throw new Exception("The input matrix must be square, real, and symmetric");
			
		int n = size.height;
		
		if (n == 1)
		{
			JNVector dv = new JNVector(1);
			dv.v[0] = jna.m[0][0];			
			return dv;
		}	
		// The work arrays are one longer than n because tred2 and tqli index from 1 to n. Slot 0
		// is unused, and the copy below shifts every index by one.
		e = new double[n+1];
		d = new double[n+1];
		a = new double[n+1][n+1];
        
		for (int i=1; i<=n; i++)
		{
			d[i] = 0.0;
			e[i] = 0.0;
			for (int j=1; j<=n; j++)
				a[i][j] = jna.m[i-1][j-1];
		}

		// getEV is false, so only eigenvalues are produced. tred2 overwrites a while reducing it,
		// which is why it works on a copy and not on jna.m.
		tred2(a, n, d, e, false);
		tqli(d, e, n);
		// The eigenvalues are returned in the order tqli leaves them and are not sorted.
		JNVector dv = new JNVector(n);
		for (int i=0; i<n; i++)
			dv.v[i] = d[i+1];
		return dv;
	}

   	// perform a Householder reduction of a real symmetric matrix to tridiagonal form. 
	// at input: a[1..n][1..n] is the symmetric matrix to be reduced
	
	// On return d[1..n] holds the diagonal elements of the tridiagonal matrix and e[1..n] the off-diagonal elements
	// If getEV=true, a is also replaced by the orthogonal transformation matrix
	private static void tred2(double a[][], int n, double d[], double e[], boolean getEV)
	{
 		int j,k,l,i;
		double scale,hh,h,g,f;

		// Each pass zeroes row i to the left of its subdiagonal, working from the last row up to
		// row 2.
		for (i=n;i>=2;i--)
		{
			l=i-1;
			h=scale=0.0;
			if (l > 1)
			{
				// Scaling by the row's absolute sum keeps h from under- or overflowing. An
				// all-zero row needs no transformation, so its subdiagonal entry goes straight to
				// e.
				for (k=1;k<=l;k++)
				scale += (Math.abs(a[i][k]));
				if (scale == 0.0) e[i]=a[i][l];
				else
				{
					for (k=1;k<=l;k++)
					{
						a[i][k] /= scale;
						h += a[i][k]*a[i][k];
					}
					f=a[i][l];

					// g takes the sign opposite to f, so f-g adds magnitudes instead of
					// cancelling.
					g = ((f > 0) ? -Math.sqrt(h) : Math.sqrt(h));

					e[i]=scale*g;
					h -= f*g;
					a[i][l]=f-g;
					f=0.0;
					for (j=1;j<=l;j++)
					{
						// next statement can be omitted if eigenvectors not wanted
						a[j][i]=a[i][j]/h;
						g=0.0;
						for (k=1;k<=j;k++)
							g += a[j][k]*a[i][k];
						for (k=j+1;k<=l;k++)
							g += a[k][j]*a[i][k];
						e[j]=g/h;
						f += e[j]*a[i][j];
					}

					hh=f/(h+h);
					for (j=1;j<=l;j++)
					{
						f=a[i][j];
						e[j]=g=e[j]-hh*f;
						for (k=1;k<=j;k++)
							a[j][k] -= (f*e[k]+g*a[i][k]);
					}
				}
			} 
			else e[i]=a[i][l];
			// d[i] holds h only for now. Both branches below overwrite d with the diagonal.
			d[i]=h;
		}

		// next statement can be omitted if eigenvectors not wanted
		if (getEV)
		{
			d[1]=0.0;
			e[1]=0.0;
			for (i=1;i<=n;i++)
			{
				l=i-1;
				if (d[i]!=0.0)
				{
					for (j=1;j<=l;j++)
					{
						g=0.0;
						for (k=1;k<=l;k++)
							g += a[i][k]*a[k][j];
						for (k=1;k<=l;k++)
							a[k][j] -= g*a[k][i];
					}
				}
				d[i]=a[i][i];
				a[i][i]=1.0;
				for (j=1;j<=l;j++)
					a[j][i]=a[i][j]=0.0;
			}
		}
	
		else
		{
			// just return the diagonal elements
			e[1] = 0.0;
			for (i=1; i<=n; i++)
				d[i] = a[i][i];
		}
	}

	/******************************************************************************/
	/* QL algorithm with implicit shifts			   								  */
	/******************************************************************************/

	// QL algorithm with shifts to determine the eigenvalues of a real, symmetric, tridiagonal matrix 
	// input: d[1..n] diagonal and e[1..n] off-diagonal elements (as returned by tred2)
	// output: eigenvalues in d[1..n]
	
	private static void tqli(double d[], double e[], int n) throws Exception
	{
		int m,l,iter,i;
		double s,r,p,g,f,dd,c,b;

		// tqli needs the off-diagonals in e[1..n-1] with e[n]=0, but tred2 leaves them in e[2..n].
		for (i=2;i<=n;i++) e[i-1]=e[i];
		e[n]=0.0;
		for (l=1;l<=n;l++)
		{
			iter=0;
			do
			{
				// Finds the first m at or after l whose off-diagonal is negligible: adding |e[m]|
				// leaves dd unchanged in double precision. If m reaches n, the block l..n does not
				// split.
				for (m=l;m<=n-1;m++)
				{
					dd=Math.abs(d[m])+Math.abs(d[m+1]);
					if ((Math.abs(e[m])+dd) == dd) break;
				}
				// When m equals l, d[l] is already an eigenvalue and the outer loop moves on to
				// the next l.
				if (m != l)
				{
					// Each l is allowed 40 iterations. The 41st attempt on the same l throws.
					if (iter++ == 40) throw new Exception("Too many interations in TQLI");
					
					// The shift comes from the leading 2x2 block. Adding |r| with g's sign avoids
					// cancellation.
					g=(d[l+1]-d[l])/(2.0*e[l]);
					r=Math.sqrt(g*g+1.0);
 
					g = (g < 0) ? (d[m]-d[l]+e[l]/(g-Math.abs(r))) : (d[m]-d[l]+e[l]/(g+Math.abs(r)));
					s=c=1.0;
					p=0.0;
					
					for (i=m-1;i>=l;i--)
					{
						f=s*e[i];
						b=c*e[i];
						// Dividing by the larger of f and g keeps c and s within [-1,1] and avoids
						// overflow.
						if (Math.abs(f) >= Math.abs(g))
						{
							c=g/f;
							r=Math.sqrt(c*c+1.0);
							e[i+1]=f*r;
							c *= (s=1.0/r);
						}
						else
						{
							s=f/g;
							r=Math.sqrt(s*s+1.0);
							e[i+1]=g*r;
							s *= (c=1.0/r);
						}
						
						g=d[i+1]-p;
						r=(d[i]-g)*s+2.0*c*b;
						d[i+1]=g+(p=s*r);
						g=c*r-b;
					}
					
					// Applies the accumulated shift p to d[l]. Setting e[m]=0 keeps the split at m
					// for the next sweep.
					d[l]=d[l]-p;
					e[l]=g;
					e[m]=0.0;
				}
			} while (m != l);
		}
	}

	/******************************************************************************/
	/*	Curve Fitting																		  */
	/******************************************************************************/
	
	public static ArrayList<JNVector> SplineParametricFree(JNVector sx, JNVector sy) throws Exception
	{
		// generate the independent parameter t as a uniform index
		
		int n = sx.getSize();
		// sy may be longer than sx; only its first n values are used.
		if (sy.getSize() < n)
			throw new Exception("Vector sy is too small");
			
		JNVector cx = new JNVector(n);
		
        // The parameter is the point index 0..n-1, so the x and y fits get identical knots.
        for (int i=1; i<=n; i++)
        	cx.v[i-1] = i-1;
			
		ArrayList<JNVector> xfit = SplineInterpolateFree(cx, sx);
		ArrayList<JNVector> yfit = SplineInterpolateFree(cx, sy);
			
		// returns x coefficients, y coefficients, knots
		yfit.add(0, xfit.get(0));
		return yfit;
	}

	public static ArrayList<JNVector> SplineInterpolateFree(JNVector x, JNVector y) throws Exception
	{
		// x and y contain the cartesian data to interpolate
		// computes the b-spline coefficients and knot locations (returned as coefficients, knots)

		int    n,r;

		n = x.getSize();
		if (y.getSize() < n)
			throw new Exception("Vector sy is too small");
		
		// n coefficients of a cubic need n+4 knots.
		JNVector knots = new JNVector(n+4);
		JNVector c = new JNVector(n);
		
		// end knots are repeated four times, interior knots are taken from the data
		for (int i=1; i<=4; i++)
			knots.v[i-1] = x.v[0];
			
		// Interior knots skip x[1] and x[n-2] so the count matches n coefficients. For n=6 the
		// knots are x0,x0,x0,x0,x2,x3,x5,x5,x5,x5, and x must be non-decreasing for them to be
		// ordered.
		for (int i=5; i<=n; i++)
			knots.v[i-1] = x.v[i-3];
			
		for (int i=n+1; i<=n+4; i++)
			knots.v[i-1] = x.v[n-1];
		
		JNMatrix ac = new JNMatrix(n,n);

		// now fill the banded matrix A

		r = 4;
		// Each row writes columns r-3..r starting from r=4, so n must be at least 4.
		for (int i=1; i<=n; i++)
		{
			for (int j=1; j<=n; j++)
				ac.m[i-1][j-1] = 0.0;
				
			// Rows 1 and 2 use columns 1..4. The band then moves right one column per row until
			// the last three rows use n-3..n. For n=6: rows 1-2 use columns 1-4, row 3 uses 2-5,
			// and rows 4-6 use 3-6.
			for (int j=(r-3); j<=r; j++)
				ac.m[i-1][j-1] = BSplineValue(j, 3, knots, n, x.v[i-1]);

			c.v[i-1] = y.v[i-1];

			// increment pivot index
			if ((i != 1) && (i < n-2)) r++;
		}
		
		// LinSolve replaces c, which held the y values, with the coefficients.
		ac.LinSolve(c);
		
		ArrayList<JNVector> ret = new ArrayList<JNVector>(2);
		ret.add(c);
		ret.add(knots);
		
		return ret;	
	}

	// Least squares cubic b-spline fit of the data using nint uniform intervals over [x[0], x[m-1]].
	// Returns the nint + 3 b-spline coefficients and the nint + 7 knots.
	public static ArrayList<JNVector> SplineLeastSquares(JNVector x, JNVector y, int nint) throws Exception
	{
		int    m,n,r;
    
		m = x.getSize();
		if (y.getSize() < m)
			throw new Exception("Vector sy is too small");
			
		if (nint >= m)
			throw new Exception("Number of intervals must be less than number of points");
		
		// Example: x runs from 0 to 10 with nint=5. That gives n=8 coefficients and knots
		// 0,0,0,0,2,4,6,8,10,10,10,10.
		n = nint + 3;
    
		JNVector knots = new JNVector(n+4);
    
    // generate the interior knots with uniform spacing over [xmin, xmax]
		for (int i=1; i<=4; i++)
			knots.v[i-1] = x.v[0];
		
		for (int i=5; i<=n; i++)
			knots.v[i-1] = x.v[0] + (i-4) * (x.v[m-1]-x.v[0])/nint;
		
		for (int i=n+1; i<=n+4; i++)
			knots.v[i-1] = x.v[m-1];
		
		JNMatrix ac = new JNMatrix(m,n);
		JNVector b = new JNVector(m);
		
		// now fill the banded matrix A
    
		r = 4;
		for (int i=1; i<=m; i++)
		{
			for (int j=1; j<=n; j++)
				ac.m[i-1][j-1] = 0.0;
			
			while (x.v[i-1] > knots.v[r]) r++;
			// r only moves forward, so x must be ascending. It stops at the first knot not below
			// x, and on that interval only basis functions r-3..r are nonzero.
			for (int j=(r-3); j<=r; j++)
				ac.m[i-1][j-1] = BSplineValue(j, 3, knots, n, x.v[i-1]);
    		
		    b.v[i-1] = y.v[i-1];
		}
    
		// premultiply a and b by the transpose of a:   a-transpose * a * c = a-tranpose * b
		JNMatrix at = ac.Transpose();
		JNMatrix a = at.Multiply(ac);
		
		JNVector c = at.RDot(b);
		
		a.LinSolve(c);
		
		ArrayList<JNVector> ret = new ArrayList<JNVector>(2);
		ret.add(c);
		ret.add(knots);
		
		return ret;
	}
	
	/**
	 * B-spline basis function i of degree d evaluated at t (recursive definition).
	 */
    private static double BSplineValue(int i, int d, JNVector tk, int n, double t)
    {
        double value = 0.0;
        if (d == 0)              // non-recursive definition	
        {
            // Intervals are half-open. Basis n also includes the final knot, so t at the right end
            // evaluates to 1, not 0.
            if ((t >= tk.v[i-1]) && (t < tk.v[i]))
                value = 1.0;
            else if (i == n && t == tk.v[i])
                value = 1.0;
        }
        else 
        {
            // A term whose knot span is zero, as at repeated end knots, is skipped and counts as 0
            // instead of dividing by zero.
            if (tk.v[i+d-1] > tk.v[i-1]) value +=  (t-tk.v[i-1]) * BSplineValue(i, d-1, tk, n, t) / (tk.v[i+d-1]-tk.v[i-1]);
            if (tk.v[i+d] > tk.v[i+1-1]) value += (tk.v[i+d]-t) * BSplineValue(i+1, d-1, tk, n, t) / (tk.v[i+d]-tk.v[i]);
        }
        
        return value;
    }

	// Compute the deriv derivative of order d spline evaluated at point t defined by coefficents c[1..n], and knots tk[1..n+d+1]
    
	public static double BSplinePoint(JNVector c, JNVector tk, int deriv, double t) throws Exception
	{
		double f = 0.0;
		
		int n = c.getSize();
		// The degree follows from the sizes: 8 coefficients with 12 knots give d=3.
		int d = tk.getSize() - n - 1;
		
		if (d < 1)
			throw new Exception("The vector of knots is too small");
		
		if (deriv >= d)
			throw new Exception("The derivative is to high for input order spline fit");
			
        // Outside [tk[d], tk[n]] the result is 0.
        if (t < tk.v[d] || t > tk.v[n]) 
        	return f;

        // find interval for t in knots
		
		int j = d + 1;
        while (t > tk.v[j]) j++;

        // Only basis functions j-d..j are nonzero on this interval. Differentiating lowers the
        // degree to d-deriv and drops the first deriv of them.
        for (int i = j-d+deriv; i<=j; i++)
        	f += Barjp(i, deriv+1, d, c, tk) * BSplineValue(i, d-deriv, tk, n, t);
	        
		return f;
	}
	
	// Evaluates the deriv derivative of the spline at npts equally spaced points over the knot range
	
	public static JNVector BSplineCurve(JNVector c, JNVector tk, int deriv, int npts) throws Exception
	{	
		int n = c.getSize();
		int d = tk.getSize() - n - 1;
		
		if (d < 1)
			throw new Exception("The vector of knots is too small");
		
		if (deriv >= d)
			throw new Exception("The derivative is to high for input order spline fit");
		
		JNVector f = new JNVector(npts);
        
		double tmin = tk.v[d];
		double tmax = tk.v[n];
		
		// For example, tmin 0, tmax 1 and npts 5 give spacing 0.25.
		double spacing = (tmax - tmin) / (npts - 1.0);
		
		// j is not reset between points, because t only increases.
		int j = d + 1;
		double t;
		for (int i=1; i<=npts; i++)
		{
			// The last point can round a little past tmax, where no knot would stop the search.
			t =  Math.min(tmin + (i-1)*spacing, tmax);
	
			while (t > tk.v[j]) j++;
	
	        f.v[i-1] = 0.0;
	        
	        for (int ii=j-d+deriv; ii<=j; ii++)
	        	f.v[i-1] += Barjp(ii, deriv+1, d, c, tk) * BSplineValue(ii, d-deriv, tk, n, t);
		}   
	        
		return f;
	}
    
	// recursive coefficient for the (jp-1) derivative, built from the spline coefficients a
	private static double Barjp(int r, int jp, int d, JNVector a, JNVector tk)
	{
		// jp=1 is the coefficient itself; each level above it is one more derivative.
		if (jp == 1)	
			return a.v[r-1];
   
        int j = jp - 1;
        // A zero-width knot span makes the coefficient 0 instead of dividing by zero.
        if (tk.v[r+d-j] > tk.v[r-1])
        {
			double pre = d+1-j;
            return pre * (Barjp(r, j, d, a, tk) - Barjp(r-1, j, d, a, tk) ) / (tk.v[r+d-j]-tk.v[r-1]);
        }
		
		return 0;
	}
	
	/**
	 * roots must hold two elements. For complex roots the method returns false and leaves roots
	 * untouched.
	 */
	public static boolean RealQuadraticRoots(double a, double b, double c, double[] roots)
	{
		// in the absence of a complex class, this method handle only real roots
		
		double argument;
		double q;
		boolean realRoots;
		
		realRoots = true;
		
		argument = b*b - 4.0*a*c;
		if (argument < 0.0)
		{
			// A slightly negative discriminant, within 1e-6 of b squared, is treated as rounding
			// and gives a double root.
			if (Math.abs(argument) < 1e-06 * b*b)
			{
				roots[0] = -0.5*b / a;
				roots[1] = roots[0];
				return true;
			}
			
			// roots are complex in nature.. ignore in this class and return false
			return false;
		}

		// q takes b's sign so the two terms add without cancellation. The second root is c/q
		// because the product of the roots is c/a.
		q = (b > 0.0) ? -0.5*(b + (Math.sqrt(argument))) : -0.5*(b - (Math.sqrt(argument)));

		roots[0] = q/a;
		// q is 0 only when b and c are 0, a double root at 0.
		roots[1] = (q != 0.0) ? c/q : 0.0;

		return realRoots;
	}
	
}
