// Stand-in for the JumpTap ad SDK: makes empty widget settings.
package com.jumptap.adtag;

public class JtAdWidgetSettingsFactory {
	public static JtAdWidgetSettings createWidgetSettings() {
		return new JtAdWidgetSettings();
	}
}
