package example;

import java.io.File;

final class LinkDrop {
    static void dropOnce(File out) {
    }
}
