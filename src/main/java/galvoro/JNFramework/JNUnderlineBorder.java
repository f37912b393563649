/*
 * A LineBorder that paints only a bottom line in the border colour and thickness, so the component
 * looks underlined.
 */
package galvoro.JNFramework;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.border.LineBorder;

/**
 * A line border to be used for underlining a JComponent
 */
public class JNUnderlineBorder extends LineBorder
{
	private static final long serialVersionUID = 1L;

	public JNUnderlineBorder(Color bclr)
	{	super(bclr);	}

	public JNUnderlineBorder(Color bclr, int thickness)
	{	super(bclr, thickness);	}
	
	public void paintBorder(Component c, Graphics g, 
			int x, int y, int width, int height)
	{
		  g.setColor(getLineColor());
		  int thick = getThickness();

		  ((Graphics2D) g).setStroke(new BasicStroke(thick));
          // The line is drawn from 0, not from x and y, at height minus thickness; with height 20
          // and thickness 2 it lies at y 18.
          g.drawLine(0, height - thick, width, height - thick);
	  }
}
