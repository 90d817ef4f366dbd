/*
 * Spring Boot entry point that starts the application context from this package.
 */
package net.ralvoria.annotate;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class TableWriterLibraryApplication {

	public static void main(String[] args) {
		SpringApplication.run(TableWriterLibraryApplication.class, args);
	}

}
