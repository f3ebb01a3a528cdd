/*
 * Holds one shared, mutable static game file name.
 */
package nameconstant;

public class Constant {
    static public String gameName = "bazidastanhayeghorani.bin";
}
