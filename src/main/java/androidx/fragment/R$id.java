/*
 * Holds three int identifiers for view tags, assigned once in the static block below.
 */
package androidx.fragment;

public final class R$id {
	/**
	 * Private so the class is never instantiated.
	 */
	private R$id() {}

	public static final int fragment_container_view_tag;
	public static final int special_effects_controller_view_tag;
	public static final int visible_removing_fragment_view_tag;

	static {
		fragment_container_view_tag = 0x7f0800cd;
		special_effects_controller_view_tag = 0x7f0801a8;
		visible_removing_fragment_view_tag = 0x7f080214;
	}
}
