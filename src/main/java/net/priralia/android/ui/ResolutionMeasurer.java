package net.priralia.android.ui;

/**
 * Smallest screen height, in pixels, that each resolution class needs.
 */
public interface ResolutionMeasurer {
	public int getMinimumNexus10Height();

	public int getMinimumQuadHDHeight();

	public int getMinimumHtcOneHeight();

	public int getMinimumNexus7Height();

	public int getMinimumHDPIHeight();

	public int getMinimumMDPIHeight();

	public int getMinimumLDPIHeight();
}
