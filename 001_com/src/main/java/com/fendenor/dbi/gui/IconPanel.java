/*
 * Builds, once, a panel showing the fendenor.gif image in a raised etched border. The image is
 * looked up on the class path beside ResourceLocator, with a fallback to a file path under the
 * source tree.
 */
package com.fendenor.dbi.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import resources.ResourceLocator;

public class IconPanel {
	private ImageIcon icon;
	private JPanel LabelPanel = null;
	private JLabel ImageLabel = null;

	private ImageIcon getImageIcon() {
		final URL imageLocation = ResourceLocator.class
				.getResource("fendenor.gif");
		if (imageLocation == null) {
			// might be in eclipse like environment
			try {
				// The fallback climbs two directories from ResourceLocator's resource folder into
				// src/main/resources/resources.
				return new ImageIcon(new File(
						ResourceLocator.class
								.getResource("").getPath(),
						"../../src/main/resources/resources/fendenor.gif")
						.toURI().toURL());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return new ImageIcon(imageLocation);
	}

	JPanel getLabelPanel() {
		// The panel is created on the first call, and the same instance is returned afterwards.
		if (LabelPanel == null) {
			ImageLabel = new JLabel();
			icon = getImageIcon();
			if (icon != null)
				ImageLabel.setIcon(icon);
			LabelPanel = new JPanel();
			LabelPanel.setLayout(new BorderLayout());
			ImageLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
			LabelPanel.setSize(new Dimension(152, 428));
			LabelPanel.add(ImageLabel);
		}
		return LabelPanel;
	}

}
