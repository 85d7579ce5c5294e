/*
 * Mutable holder for a print comment and its position; all three fields start as empty strings,
 * not null.
 */
package fe.sat;

public class CommentFEData implements CommentFE {

	private static final long serialVersionUID = 1L;
	private String comment = "";
	private String position = "";
	/**
	 * Not part of CommentFE, so it can only be reached through this class.
	 */
	private String folioERP = "";

	public String getComment() { return comment; }
	public String getPosition() { return position; }
	public String getFolioERP() { return folioERP; }

	public void setComment(String comment) { this.comment = comment; }
	public void setPosition(String position) { this.position = position; }
	public void setFolioERP(String folioERP) { this.folioERP = folioERP; }
}
