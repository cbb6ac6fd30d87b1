/*
 * A shared static list of button views that IM.addSpecial relabels together.
 */
package com.quasania.buyer;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 聊天里的“加为专属”按钮，加为专属后一起改字 */
public class SpecialViewMgmr {
	public static List<TextView> tv_buttons = new ArrayList<TextView>();
}
