/*
 * Carries one Color through AWT drag and drop. It offers a single flavor whose representation
 * class is Color, and for that flavor getTransferData returns the color given to the constructor.
 */
package galvoro.plot2d;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transfers a color by drag and drop.
 */

public class JNColorTransferable implements Transferable {

    private Color dragColor;
    
    /**
     * Because the flavor is built from the Color class, a drop target can cast the transfer data
     * straight to Color.
     */
    protected static DataFlavor colorFlavor = 
    	new DataFlavor(Color.class, "Java Color Object");
      
    protected static DataFlavor[] supportedFlavors = {
        colorFlavor,
    };

    public JNColorTransferable(Color colorIn) {
		dragColor = colorIn;
    }

    public DataFlavor[] getTransferDataFlavors() {
		return supportedFlavors;
    }
    
    public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(colorFlavor)) {
	    	return true;
		}
		return false;
    }
    
    public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException {
		if (flavor.equals(colorFlavor)) {
		    return dragColor;
		}
		// Any flavor not equal to colorFlavor ends here, as the Transferable contract expects.
		throw new UnsupportedFlavorException(flavor);
    }
}
