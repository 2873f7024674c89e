/*
 * Starts embedded Solr on port 8983, context /solr, home from args[0].
 */
import java.nio.file.Paths;

import org.apache.solr.client.solrj.embedded.JettyConfig;
import org.apache.solr.client.solrj.embedded.JettySolrRunner;

/**
 * 开发与测试用的启动器(非OPAC代码)：在8983端口、上下文/solr启动真实的Solr，solr home为src/main/solr。
 * 运行：mvn -q -f stubs/solr/pom.xml compile exec:java
 */
public class SolrLauncher {
    public static void main(String[] args) throws Exception {
        JettySolrRunner solr = new JettySolrRunner(Paths.get(args[0]).toAbsolutePath().toString(),
                JettyConfig.builder().setPort(8983).setContext("/solr").build());
        solr.start();
        System.out.println("Solr started: " + solr.getBaseUrl());
    }
}
