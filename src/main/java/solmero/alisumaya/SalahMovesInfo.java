/*
 * Overrides only getLayout; all other behaviour is inherited from SalahTimesInfo, which decides
 * how the layout is used.
 */
package solmero.alisumaya;

/**
 * Instructions of SalahMoves, shown and closed like SalahTimesInfo.
 */
public class SalahMovesInfo extends SalahTimesInfo {

	@Override
	int getLayout() {
		return R.layout.layout_salahmovesinstructions;
	}
}
