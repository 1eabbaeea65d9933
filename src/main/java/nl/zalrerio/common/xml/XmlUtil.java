package nl.zalrerio.common.xml;

public class XmlUtil {

	//Functions
	/**
	 * Escapes the characters that may not stand as they are in an attribute value: &amp; &lt; &gt;
	 * &quot; and '.
	 */
	public static String attributeValueEscape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
}
