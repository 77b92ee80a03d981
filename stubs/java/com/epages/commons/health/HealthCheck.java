/*
 * Stand-in for the platform's HealthCheck, which is not part of this project.
 */
package com.epages.commons.health;

/**
 * A check that the platform runs and reports by name.
 */
public interface HealthCheck {

    String getName();

    Result check();

    final class Result {

        private final boolean healthy;
        private final String message;

        private Result(boolean healthy, String format, Object... args) {
            this.healthy = healthy;
            this.message = args.length == 0 ? format : String.format(format, args);
        }

        public static Result healthy(String format, Object... args) {
            return new Result(true, format, args);
        }

        public static Result unhealthy(String format, Object... args) {
            return new Result(false, format, args);
        }

        public boolean isHealthy() {
            return healthy;
        }

        public String getMessage() {
            return message;
        }

    }

}
