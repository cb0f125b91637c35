package standin.server;

/** Stand-in server (stubs/server): answers one path. */
public interface Route {
    Resp handle(Req req) throws Exception;
}
