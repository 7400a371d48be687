/*
 * Stand-in for the Mapbox Maps SDK for Android (see com.mapbox.mapboxsdk.Mapbox): an expression
 * kept as its operator and arguments; toString gives its JSON form.
 */
package com.mapbox.mapboxsdk.style.expressions;

public class Expression {
    private final String operator;
    private final Object[] arguments;

    private Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression concat(Expression... input) {
        return new Expression("concat", (Object[]) input);
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    @Override
    public String toString() {
        StringBuilder json = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) {
            json.append(", ").append(argument instanceof String ? "\"" + argument + "\"" : argument);
        }
        return json.append(']').toString();
    }
}
