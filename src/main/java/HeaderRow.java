/*
 * Paints the column titles above the ply rows, placing each one from SinglePly layout constants so
 * it lines up with the ply row columns. The component has a fixed preferred size of PLY_WIDTH by
 * HEADER_HEIGHT. The thickness title includes LPTCalculations.distUnits, which is read again on
 * every repaint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/** This provides that "heading" row of the window in the LamView class (#, Ply, Angle, Thickness, Material)
 */

public class HeaderRow extends JComponent {

	
	static final long serialVersionUID = 1L;

	// Constant that determines the height of the header row (cy)
	public static final int HEADER_HEIGHT = 20;
	
	HeaderRow() {
		setPreferredSize(new Dimension(SinglePly.PLY_WIDTH,HEADER_HEIGHT));
		setBackground(Color.gray); 
		setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.gray));
	}

	@Override
	protected void paintComponent(Graphics g) {
	
		Graphics2D g2 = (Graphics2D)g;
		
		Font font = new Font("sanserif", Font.PLAIN, 12);
		g.setFont(font);
		FontRenderContext frc = g2.getFontRenderContext();
		
		Rectangle2D bounds = g.getFont().getStringBounds("No.", frc);
		// Centres the text vertically; for example, a text height of 14 gives a baseline of
		// (20+14)/2 = 17.
		int baseline = ((HEADER_HEIGHT) + (int)bounds.getHeight() )/2;

		g2.drawString("No.", SinglePly.PADDING, baseline);
		// The Ply column starts just past the measured "No." text, and "Ply" is centred over
		// PLY_LENGTH from that point.
		int hloc = 10 + (int)bounds.getWidth();

		bounds = g.getFont().getStringBounds("Ply", frc);
		g2.drawString("Ply", hloc + (SinglePly.PLY_LENGTH - (int)bounds.getWidth())/2, baseline);
		// The remaining titles are measured from a fixed x of 235 rather than from the text drawn
		// before them.
		hloc = 235;

		bounds = g.getFont().getStringBounds("Angle", frc);
		g2.drawString("Angle", hloc + SinglePly.THICKNESS_COLUMN - SinglePly.COLUMN_GAP - (int)bounds.getWidth() + 3, baseline);  // right-aligned over the angle column

		String thick = "Thick ("+LPTCalculations.distUnits+")";
		bounds = g.getFont().getStringBounds(thick, frc);
		// Right-aligned just short of the material column. Its width is measured on each paint
		// because the unit text can change length.
		g2.drawString(thick, hloc + SinglePly.MATERIAL_COLUMN - SinglePly.COLUMN_GAP - (int)bounds.getWidth() + 3, baseline);
			
		g2.drawString("Material", hloc + SinglePly.MATERIAL_COLUMN , baseline);

	}

	
}
