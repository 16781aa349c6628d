/*
 * Makes a description pane's preferred height follow a scroll pane's estimated content height,
 * clamped to 0–121. Call bindSizeOf before toSizeOf, because toSizeOf registers the listener that
 * writes the bound property.
 */
package cloud.dorverio.desktop_client.ui.io;

import javafx.beans.property.DoubleProperty;
import javafx.scene.layout.Pane;

import org.fxmisc.flowless.VirtualizedScrollPane;

class DescriptionHeightHandler
{
	private static final double MIN_DESCRIPTION_HEIGHT = 0;
	private static final double MAX_DESCRIPTION_HEIGHT = 121.0;

	private DoubleProperty descriptionHeightProperty;

	DescriptionHeightHandler bindSizeOf(Pane descriptionContainer)
	{
		descriptionHeightProperty = descriptionContainer.prefHeightProperty();
		return this;
	}

	void toSizeOf(VirtualizedScrollPane<HyperlinkTextArea> scrollPane)
	{
		registerResizeHandler(scrollPane);
	}

	private void registerResizeHandler(VirtualizedScrollPane<HyperlinkTextArea> scrollPane)
	{
		scrollPane.totalHeightEstimateProperty().addListener((observable, oldScrollHeight, scrollHeight) ->
		{
			// A missing or zero estimate is ignored, leaving the last height in place.
			if (scrollHeight == null || scrollHeight == 0)
			{
				return;
			}

			double descriptionHeight = Math.max(MIN_DESCRIPTION_HEIGHT, scrollHeight);
			// For example, an estimate of 300 becomes 121, and one of 50 stays 50.
			descriptionHeight = Math.min(MAX_DESCRIPTION_HEIGHT, descriptionHeight);
			descriptionHeightProperty.setValue(descriptionHeight);
		});
	}
}
