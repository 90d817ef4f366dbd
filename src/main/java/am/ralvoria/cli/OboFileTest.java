/*
 * Command-line check that loads the Sequence Ontology graph JSON through the class loader and
 * prints the node count of its first graph. It then walks that graph's nodes and prints up to ten
 * CLASS nodes whose id holds an SO accession, each as an SO id and its label.
 */
package am.ralvoria.cli;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;

public class OboFileTest {

    public static void main(String[] args) throws Exception {
        new OboFileTest().run();
    }

    public void run() throws Exception {

            ObjectMapper mapper = new ObjectMapper();
            InputStream is = getClass().getClassLoader().getResourceAsStream("am/ralvoria/ontology/so.json");

            if (is == null) {
                System.err.println("so.json not found on classpath");
                return;
            }

            JsonNode root = mapper.readTree(is);
            JsonNode nodes = root.path("graphs").get(0).path("nodes");

            System.out.printf("Total nodes: %d%n", nodes.size());

            int printed = 0;
            for (JsonNode node : nodes) {
                if (!"CLASS".equals(node.path("type").asText())) continue;
                String id = node.path("id").asText();
                String lbl = node.path("lbl").asText();
                if (!id.contains("/SO_")) continue;

                // The greedy pattern removes everything up to the last /SO_, so an id ending in
                // /SO_0000431 prints as SO:0000431.
                System.out.printf("  %s  →  %s%n", id.replaceAll(".*/SO_", "SO:"), lbl);
                if (++printed >= 10) break;
            }
        }

}
