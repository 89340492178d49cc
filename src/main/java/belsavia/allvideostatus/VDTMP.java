/*
 * One parsed video record: display name, image address and video address.
 */
package belsavia.allvideostatus;

public class VDTMP {
    String name;
    String image;
    String video;
}
