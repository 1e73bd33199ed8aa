/*
 * Stands in for a browser's applet host, which no longer runs applets: it does the host's part
 * for MazeSolverApplet, creating it and calling init() and start(). From the repository root:
 *     java -cp target/classes examples/AppletHost.java
 */
public class AppletHost {

    public static void main(String[] args) {
        fi.kf.maze.MazeSolverApplet applet = new fi.kf.maze.MazeSolverApplet();
        applet.init();
        applet.start();
    }
}
