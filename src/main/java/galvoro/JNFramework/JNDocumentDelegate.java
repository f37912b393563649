package galvoro.JNFramework;

/* ============================================================
 * JNDocumentDelegate - Interface used to receive messages from
 *                      a JNDocument object.
 * ============================================================
 */

public interface JNDocumentDelegate{
			
	/**
	* Asks if the document should be allowed to close. The delegate can veto document close by returning false from this method.
	* @param theDocument The document that is about to close.
	*/
	public boolean shouldDocumentClose(JNDocument theDocument);
	
	/**
	* Tells the delegate that the document has closed.
	* @param theDocument The document that just closed.
	*/
	public void documentDidClose(JNDocument theDocument);
	
	/**
	* Tells the delegate that the document just became active.
	* @param theDocument The document that just became active.
	*/
	public void documentDidActivate(JNDocument theDocument);
	
}
