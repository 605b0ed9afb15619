/*
 * Small number helpers: integer parsing with a fallback, and two-digit zero padding.
 */
package mitetra.rtiai.util.common;

/**
 * <p>
 * Description:数字型操作共同类
 * </p>
 */
public final class NumberUtil
{
    /**
     * Returns defVal for null, empty or non-numeric input; e.g. "12x" with default 5 gives 5.
     */
    public static int parseIntOr(String s, int defVal)
    {
        try
        {
            if (s != null && !s.equals(""))
            {
                defVal = Integer.parseInt(s);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return defVal;
    }

    public static String padTwo(int num)
    {
        // Only values below 10 get a leading zero: 7 becomes "07", while 12 stays "12".
        String p = num < 10 ? "0" + num : "" + num;
        return p;
    }
}
