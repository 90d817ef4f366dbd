/*
 * Starts the Spring Boot application, which scans for components and auto-configures beans from
 * this package downward.
 */
package net.ralvoria;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class RalvoRiaClientDtoApplication {

    public static void main(String[] args) {
        SpringApplication.run(RalvoRiaClientDtoApplication.class, args);
    }

}
