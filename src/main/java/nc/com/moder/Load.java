/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package nc.com.moder;

public class Load {
}
