// Stand-in for the Blu-ray player's JMF media API (javax.media): the members the programs call.
package javax.media;

public interface Control {
}
