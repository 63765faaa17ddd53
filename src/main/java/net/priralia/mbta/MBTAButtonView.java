/*
 * Hosts a new MBTAButtonPanel, with itself as parent, as this view's application panel.
 */
package net.priralia.mbta;

import android.content.Context;

import net.priralia.android.ui.PanelView;

public class MBTAButtonView extends PanelView {

	public MBTAButtonView(Context context) {
		super(context);
		setApplicationPanel(new MBTAButtonPanel(this));
	}
}
