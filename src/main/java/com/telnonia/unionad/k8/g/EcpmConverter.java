/*
 * Converts ad prices from fen to yuan and parses fen strings into doubles. Bad or empty input
 * falls back to 0, apart from a small number of cases noted below.
 */
package com.telnonia.unionad.k8.g;

import android.text.TextUtils;

import java.math.BigDecimal;

public class EcpmConverter {

    private static final EcpmConverter INSTANCE = new EcpmConverter();

    public static EcpmConverter getInstance() {
        return INSTANCE;
    }

    private EcpmConverter() {

    }

    /**
     * 单位转换 分 -> 元
     */
    private final static int FEN_TO_YUAN = 100;

    /**
     * Non-positive prices return 0. Otherwise BigDecimal divides exactly by 100, so 1234 becomes
     * 12.34 without double rounding noise.
     */
    public static double fenToYuan(double priceFen) {
        if (priceFen <= 0) {
            return 0;
        }
        double priceYuan = -1;
        try {
            priceYuan = Double.parseDouble(BigDecimal.valueOf(priceFen).divide(new BigDecimal(FEN_TO_YUAN)).toString());
        } catch (NumberFormatException e) {
        }
        if (priceYuan < 0) {
            // Reached only when the BigDecimal path threw and left -1; plain double division is
            // used instead.
            priceYuan = priceFen / FEN_TO_YUAN;
        }
        return priceYuan;
    }

    /**
     * Unlike the double overload, a negative string such as "-250" is converted rather than
     * zeroed: it gives -2.5 through both paths.
     */
    public static double fenToYuan(String priceFenStr) {
        if (TextUtils.isEmpty(priceFenStr)) {
            return 0;
        }
        double priceYuan = -1;
        try {
            priceYuan = Double.parseDouble(new BigDecimal(priceFenStr).divide(new BigDecimal(FEN_TO_YUAN)).toString());
        } catch (NumberFormatException e) {
        }
        try {
            if (priceYuan < 0) {
                priceYuan = Double.parseDouble(priceFenStr) / FEN_TO_YUAN;
            }
        } catch (NumberFormatException e) {
            // A string that neither parser accepts, such as "abc", returns 0.
            priceYuan = 0;
        }
        return priceYuan;
    }

    /**
     * The value stays in fen; empty or unparsable input returns 0.
     */
    public static double parseFen(String cpmFenStr) {
        if (TextUtils.isEmpty(cpmFenStr)) {
            return 0;
        }
        try {
            return Double.parseDouble(cpmFenStr);
        } catch (NumberFormatException e) {
        }
        return 0;
    }
}
