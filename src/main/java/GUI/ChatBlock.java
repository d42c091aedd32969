/*
 * Holds one chat entry. A header block shows a sender (display_player true), while a body block
 * carries text. The four factories fix those flags, and the server variants mark entries with id
 * 9.
 */
package GUI;

class ChatBlock {
	int id = -1;
	String name = "";
	String talk = "";
	boolean display_player = true;
	boolean is_server = false;
	
	public ChatBlock(int id, boolean display, String name, String talk, boolean is_server) {
		this.id = id;
		this.display_player = display;
		this.name = name;
		this.talk =talk;
		this.is_server = is_server;
	}
	
	public static ChatBlock ClientHeaderBlock(int id, String name) {
		return new ChatBlock(id, true, name, "", false);
	}
	
	public static ChatBlock ClientBlock(int id, String talk) {
		return new ChatBlock(id, false, "", talk, false);
	}
	
	public static ChatBlock ServerHeaderBlock() {
		// Server header and body blocks both use the fixed id 9 and an empty name.
		return new ChatBlock(9, true, "", "", true);
	}
	
	public static ChatBlock ServerBlock(String talk) {
		return new ChatBlock(9, false, "", talk, true);
	}
}
