// Stand-in for the Blu-ray player's API: the members the programs call.
package javax.tv.service.selection;

public interface ServiceContext {
}
