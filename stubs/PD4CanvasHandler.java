/*
 * Stand-in for the host program's canvas interpreter. The parser only looks this class up by name
 * (PD4MLHtmlParser.hasCanvasInterpreter) to decide whether scripts are collected for canvas nodes;
 * the interpreter itself belongs to the host and is not rebuilt here. It is on the test and example
 * class path only.
 */
public class PD4CanvasHandler {
}
