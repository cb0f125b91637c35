package standin.server;

/**
 * Stand-in server (stubs/server): a group of routes of one area of the app. Every public class of
 * this package whose name ends in "Routes" and that implements this interface (with a public
 * no-argument constructor) is found on the class path and registered at start, so an area adds
 * its routes in a file of its own.
 */
public interface Routes {
    void register(StandInServer server);
}
