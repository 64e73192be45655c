/*
 * Describes one fuel station and holds two lookups for its brand code. getSymbolByType turns a
 * type code into a drawable resource id for its symbol, and FuelStationsIconsTypes turns a view id
 * into a type code. Together they let a tapped icon view map to a type, and that type map back to
 * an image. The instance fields are plain public data with no checks; lat and lon are floats here,
 * unlike the int coordinates in RoadEvent.
 */
package pl.galdeza.obd.readerfree.datasave;

import java.util.HashMap;
import java.util.Map;

import pl.galdeza.obd.readerfree.R;

public class FuelStation {

	/**
	 * Brand type codes are 1–26, plus 99 for any other brand. getSymbolByType and
	 * FuelStationsIconsTypes both key on these values, so a new brand needs an entry in each.
	 */
	public static final int STATION_TYPE_BP = 1;
	public static final int STATION_TYPE_ORLEN = 2;
	public static final int STATION_TYPE_BLISKA = 3;
	public static final int STATION_TYPE_SHELL = 4;
	public static final int STATION_TYPE_STATOIL = 5;
	public static final int STATION_TYPE_LUKOIL = 6;
	public static final int STATION_TYPE_MOYA = 7;
	public static final int STATION_TYPE_LOTOS = 8;
	public static final int STATION_TYPE_NESTE = 9;
	public static final int STATION_TYPE_AGIP = 10;
	public static final int STATION_TYPE_ARAL = 11;
	public static final int STATION_TYPE_AS24 = 12;
	public static final int STATION_TYPE_ASDA = 13;
	public static final int STATION_TYPE_AVIA = 14;
	public static final int STATION_TYPE_CEPSA = 15;
	public static final int STATION_TYPE_DKV = 16;
	public static final int STATION_TYPE_ENI = 17;
	public static final int STATION_TYPE_ESSO = 18;
	public static final int STATION_TYPE_GULF = 19;
	public static final int STATION_TYPE_JET = 20;
	public static final int STATION_TYPE_OMV = 21;
	public static final int STATION_TYPE_TEXACO = 22;
	public static final int STATION_TYPE_TOPAZ = 23;
	public static final int STATION_TYPE_TOTAL = 24;
	public static final int STATION_TYPE_TANKA = 25;
	public static final int STATION_TYPE_TRB = 26;

	public static final int STATION_TYPE_OTHER = 99;

	public int id;
	public String senderId;
	/**
	 * Defaults to an empty string, unlike the other String fields, which stay null until set.
	 */
	public String senderNick = "";
	public float lat;
	public float lon;
	public float price95;
	public float price98;
	public float priceON;
	public float priceGAS;
	public String name;
	public String phone;
	public String address;
	public int updateTime;
	public int cancelTime;
	public int type;
	public int distance;

	/**
	 * Switch from type code to drawable id; the order of cases does not matter because each
	 * constant is distinct. Example: STATION_TYPE_SHELL (4) returns
	 * R.drawable.station_symbol_shell, while a code with no case, such as 0 or 100, falls to the
	 * default.
	 */
	public static int getSymbolByType(int type) {
		switch (type) {
		case STATION_TYPE_BP:
			return R.drawable.station_symbol_bp;
		case STATION_TYPE_AGIP:
			return R.drawable.station_symbol_agip;
		case STATION_TYPE_ESSO:
			return R.drawable.station_symbol_esso;
		case STATION_TYPE_LOTOS:
			return R.drawable.station_symbol_lotos;
		case STATION_TYPE_AS24:
			return R.drawable.station_symbol_as24;
		case STATION_TYPE_ARAL:
			return R.drawable.station_symbol_aral;
		case STATION_TYPE_ASDA:
			return R.drawable.station_symbol_asda;
		case STATION_TYPE_ENI:
			return R.drawable.station_symbol_eni;
		case STATION_TYPE_GULF:
			return R.drawable.station_symbol_gulf;
		case STATION_TYPE_JET:
			return R.drawable.station_symbol_jet;
		case STATION_TYPE_MOYA:
			return R.drawable.station_symbol_moya;
		case STATION_TYPE_NESTE:
			return R.drawable.station_symbol_neste;
		case STATION_TYPE_OMV:
			return R.drawable.station_symbol_omv;
		case STATION_TYPE_ORLEN:
			return R.drawable.station_symbol_orlen;
		case STATION_TYPE_CEPSA:
			return R.drawable.station_symbol_cepsa;
		case STATION_TYPE_OTHER:
			return R.drawable.station_symbol_other;
		case STATION_TYPE_TEXACO:
			return R.drawable.station_symbol_texaco;
		case STATION_TYPE_TOPAZ:
			return R.drawable.station_symbol_topaz;
		case STATION_TYPE_TOTAL:
			return R.drawable.station_symbol_total;
		case STATION_TYPE_LUKOIL:
			return R.drawable.station_symbol_lukoil;
		case STATION_TYPE_SHELL:
			return R.drawable.station_symbol_shell;
		case STATION_TYPE_STATOIL:
			return R.drawable.station_symbol_statoil;
		case STATION_TYPE_DKV:
			return R.drawable.station_symbol_dkv;
		case STATION_TYPE_TRB:
			return R.drawable.station_symbol_trb;
		case STATION_TYPE_BLISKA:
			return R.drawable.station_symbol_bliska;
		case STATION_TYPE_TANKA:
			return R.drawable.station_symbol_tanka;
		// 0 is never a generated Android resource id, so callers can test for it before loading an
		// image.
		default:
			return 0;
		}

	}

	/**
	 * Keys are R.id view ids and values are type codes. The map is an anonymous HashMap subclass
	 * whose instance initializer runs the puts once at class load. The final modifier fixes only
	 * the reference; the map itself still accepts put and remove. A get for an unmapped id returns
	 * null, which throws NullPointerException if unboxed into an int.
	 */
	public static final Map<Integer, Integer> FuelStationsIconsTypes = new HashMap<Integer, Integer>() {
		// Declared because HashMap is Serializable, so the subclass needs its own version id.
		private static final long serialVersionUID = 1L;

		{
			put(R.id.bliskaIcon, FuelStation.STATION_TYPE_BLISKA);
			put(R.id.bpIcon, FuelStation.STATION_TYPE_BP);
			put(R.id.orlenIcon, FuelStation.STATION_TYPE_ORLEN);
			put(R.id.shellIcon, FuelStation.STATION_TYPE_SHELL);
			put(R.id.statoilIcon, FuelStation.STATION_TYPE_STATOIL);
			put(R.id.lukoilIcon, FuelStation.STATION_TYPE_LUKOIL);
			put(R.id.moyaIcon, FuelStation.STATION_TYPE_MOYA);
			put(R.id.lotosIcon, FuelStation.STATION_TYPE_LOTOS);
			put(R.id.nesteIcon, FuelStation.STATION_TYPE_NESTE);
			put(R.id.agipIcon, FuelStation.STATION_TYPE_AGIP);
			put(R.id.aralIcon, FuelStation.STATION_TYPE_ARAL);
			put(R.id.as24Icon, FuelStation.STATION_TYPE_AS24);
			put(R.id.asdaIcon, FuelStation.STATION_TYPE_ASDA);
			put(R.id.cepsaIcon, FuelStation.STATION_TYPE_CEPSA);
			put(R.id.dkvIcon, FuelStation.STATION_TYPE_DKV);
			put(R.id.eniIcon, FuelStation.STATION_TYPE_ENI);
			put(R.id.essoIcon, FuelStation.STATION_TYPE_ESSO);
			put(R.id.gulfIcon, FuelStation.STATION_TYPE_GULF);
			put(R.id.jetIcon, FuelStation.STATION_TYPE_JET);
			put(R.id.omvIcon, FuelStation.STATION_TYPE_OMV);
			put(R.id.otherIcon, FuelStation.STATION_TYPE_OTHER);
			put(R.id.tankaIcon, FuelStation.STATION_TYPE_TANKA);
			put(R.id.texacoIcon, FuelStation.STATION_TYPE_TEXACO);
			put(R.id.topazIcon, FuelStation.STATION_TYPE_TOPAZ);
			put(R.id.totalIcon, FuelStation.STATION_TYPE_TOTAL);
			put(R.id.trbIcon, FuelStation.STATION_TYPE_TRB);
		}
	};
}
