/*
 * Turns the WHERE clause of a SelectQuery into a Hashtable of filter names and values for the
 * Twitter API. buildFilters resets supported and walks the clause with one of two methods.
 * collectFilter follows nested AND trees and keys filters as name[operator]; collectSimpleFilters
 * keys them by bare column name. A construct neither can express either clears supported, when
 * supportEnhancedSql is on, or throws ConnectorException. getOutputColumns and getAllOutputColumns
 * map selected columns to output names, and only the first drops hidden columns.
 */
package ZendeZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TwitterFilterBuilder {

    /**
     * Column attribute holding the comma-separated operators that a column accepts.
     */
    private static final String SUPPORTED_OPERATORS_KEY = "other:supportedoperators";
    
    /**
     * When true, an unexpressible part of the clause is left out and clears supported; when false,
     * the same cases throw ConnectorException.
     */
    private boolean supportEnhancedSql = true;

    /**
     * Set back to true at the start of each buildFilters and cleared by any rejected part, so
     * callers should read it only after building.
     */
    private boolean supported = true;

    /**
     * Selects collectSimpleFilters instead of collectFilter in buildFilters.
     */
    private boolean flatFilterMode = false;
    
    /**
     * Set by any id comparison seen by collectFilter. buildFilters does not reset it, so it stays
     * true across later calls on the same builder.
     */
    private boolean idFilterUsed = false;

    public boolean isSupported() {
        return supported;
    }

    public boolean isIdFilterUsed() {
		return idFilterUsed;
	}

    public void setSupportEnhancedSql(boolean supportEnhancedSql) {
        this.supportEnhancedSql = supportEnhancedSql;
    }

    /**
     * The filter mode that uses flatten structure. Other modes supports nested
     * structure of filters with logical AND/OR operation.
     * 
     * @param flatFilterMode
     */
    public void setFlatFilterMode(boolean flatFilterMode) {
        this.flatFilterMode = flatFilterMode;
    }

    /**
     * The raw Hashtable holds String names mapped to String values. In flat mode a repeated column
     * overwrites its earlier value; in nested mode putFilterValue joins values with commas.
     */
    public Hashtable buildFilters(SelectQuery query, ParameterMapper metaContext) throws ConnectorException {

        supported = true;
        Hashtable filters = new Hashtable();

        if (flatFilterMode) {
            collectSimpleFilters(query.getWhere(), filters, metaContext);
        }
        else {
            collectFilter(query.getWhere(), filters, metaContext);
        }
        
        return filters;
    }
    
    /**
     * Returns true only when every part of the expression became filters. A null expression, a
     * comparison with no Expression side, or a rejected part returns false. A column not marked
     * filterable also returns false, but clears supported only when supportEnhancedSql is on.
     */
    public boolean collectFilter(TranslatedExpression exp, Hashtable filters, ParameterMapper metaContext) throws ConnectorException
    {
        if (exp == null) {
            return false;
        }
        if (exp instanceof LogicalExpression) {

            LogicalExpression log = (LogicalExpression) exp;
           
            // Finds the two comparisons that sit next to the operator: the rightmost leaf of the
            // left side and the leftmost leaf of the right side. For (a=1 AND b>2) AND b<5, these
            // are b>2 and b<5.
            TranslatedExpression leftLeaf = log.getLeft();
            while (leftLeaf instanceof LogicalExpression) {
                leftLeaf = ((LogicalExpression) leftLeaf).getRight();
            }
            
            TranslatedExpression rightLeaf = log.getRight();
            while (rightLeaf instanceof LogicalExpression) {
                rightLeaf = ((LogicalExpression) rightLeaf).getLeft();
            }
            
            // A subquery on either side cannot become a filter.
            if (leftLeaf instanceof SubqueryExpression || rightLeaf instanceof SubqueryExpression) {
                if (this.supportEnhancedSql) {
                    supported = false;
                    return false;
                } else {
                    throw new ConnectorException("TwitterAttributeBuilder", "The Twitter API does not support subqueries in the filter.");
                }
            }
            
            // The column name comes from whichever side of the leaf is an Expression, left first,
            // and stays empty when neither is.
            String leftColumn = "";
            if (((ComparisonExpression) leftLeaf).getLeft() instanceof Expression) {
                leftColumn = ((ComparisonExpression) leftLeaf).getLeftColumnName();
            }
            else if (((ComparisonExpression) leftLeaf).getRight() instanceof Expression) {
                leftColumn = ((ComparisonExpression) leftLeaf).getRightColumnName();
            }
            
            String rightColumn = "";
            if (((ComparisonExpression) rightLeaf).getLeft() instanceof Expression) {
                rightColumn = ((ComparisonExpression) rightLeaf).getLeftColumnName();
            }
            else if (((ComparisonExpression) rightLeaf).getRight() instanceof Expression) {
                rightColumn = ((ComparisonExpression) rightLeaf).getRightColumnName();
            }

            switch (log.getOperator()) {
            case And:
                
                // Adjacent comparisons on the same column, compared case-insensitively, are
                // allowed only as a range with two different non-equality operators. For example,
                // b>2 AND b<5 passes, while b=2 AND b<5 and b>2 AND b>5 both throw.
                if (rightColumn.length() > 0 && leftColumn.toLowerCase().equals(rightColumn.toLowerCase())) {
                    String leftOp = ((ComparisonExpression) leftLeaf).getOperatorText();
                    String rightOp = ((ComparisonExpression) rightLeaf).getOperatorText();
                    if (leftOp.equals(rightOp) || leftOp.equals("=") || rightOp.equals("=")) {
                        throw new ConnectorException("TwitterAttributeBuilder", "Invalid use of AND operator.  An AND cannot be performed on the same column using the specified operators: " 
                                + leftColumn + " AND " + rightColumn);
                    }
                }
                
                // Both sides are always visited, even when the left one fails, so filters from the
                // right side still land in the table.
                boolean leftGood = collectFilter(log.getLeft(), filters, metaContext);
                boolean rightGood = collectFilter(log.getRight(), filters, metaContext);
                return leftGood && rightGood;
                
            // Any operator other than AND cannot be split into independent filters, so it is
            // rejected the same way as the other unsupported cases.
            case Or:
                if (this.supportEnhancedSql) {
                    supported = false;
                    return false;
                } else {
                    throw new ConnectorException("TwitterAttributeBuilder", "The OR operator is not supported unless the SupportEnhancedSql option is enabled.");
                }
            default:
                if (this.supportEnhancedSql) {
                    supported = false;
                    return false;
                } else {
                    throw new ConnectorException("TwitterAttributeBuilder", "Invalid logical operator.  Only the AND operator is supported unless the SupportEnhancedSql option is enabled.");
                }
            }
        }
        else if (exp instanceof ComparisonExpression) {

            Expression colToken = null;
            TranslatedExpression valToken;
            ComparisonExpression expToken = (ComparisonExpression) exp;
            
            // The column is whichever operand is an Expression, checked left first. The operator
            // text is not flipped, so 5 < col is stored under col[<] with value 5.
            if (expToken.getLeft() instanceof Expression) {
                colToken = (Expression) expToken.getLeft();
                valToken = expToken.getRight();
            } else if (expToken.getRight() instanceof Expression) {
                colToken = (Expression) expToken.getRight();
                valToken = expToken.getLeft();
            } else {
                return false;
            }

            if (colToken instanceof FunctionCall) {
                if (this.supportEnhancedSql) {
                    supported = false;
                    return false;
                } else {
                    throw new ConnectorException("TwitterAttributeBuilder", "The Twitter API does not support functions in the filter.");
                }
            }

            String colName = colToken.getName().toLowerCase();
            
            // id comparisons skip the column metadata checks and are always accepted.
            if (colName.equals("id")) {
            	idFilterUsed = true;
                String value = "";
                // An IN list becomes a bracketed, comma-separated list of values, each passed
                // through StringUtils.encodeValue, with NULL items as empty strings. Two items
                // give [x,y], and an empty list gives an empty string.
                if (valToken instanceof ValueList) {
                    ValueList list = (ValueList) valToken;
                    for (int i = 0; i < list.getValues().length; i++) {
                        SqlValue val;
                        try {
                        val = list.getValues()[i].evaluate();
                        }catch(Exception ex) {
                        	throw new ConnectorException("",
        							StringUtils.getMessage(ex));
                        }
                        // "null," we add empty value to query
                        String nextvalue = (val.getType() == SqlType.NULL) ? "" :  val.getString("").trim();
                        if (value.equals("")) {
                            value += "[";
                        } else
                            value += ",";
                        value += StringUtils.encodeValue(nextvalue);
                    }
                    if (!value.equals(""))
                        value += "]";
                } else {
                	try {
                    	// A single NULL value becomes an empty string.
                    	value = (valToken.evaluate().getType() == SqlType.NULL) ? "" : valToken.evaluate().getString("");
                    	}catch(Exception ex) {
                        	throw new ConnectorException("",
            							StringUtils.getMessage(ex));
                        }
                }
                // For example, id = 42 is stored under key id[=] with value 42. A second id =
                // comparison is appended after a comma.
                putFilterValue(filters, colName + "[" + expToken.getOperatorText() + "]", value);
                return true;
            }
            
            // Other columns must be marked other:filterable and list the operator in their
            // supported operators. The filter is then stored under other:filterName[operator]; a
            // filterable column with no filterName adds nothing but still returns true.
            if (StringUtils.parseBoolean(metaContext.getAttribute(metaContext.findColumn(colName), "other:filterable"), false)) {
                String filterName = metaContext.getAttribute(metaContext.findColumn(colName), "other:filterName");
                if (! FilterHelper.isOperatorSupported(metaContext.getAttribute(metaContext.findColumn(colName), SUPPORTED_OPERATORS_KEY), expToken.getOperator())) {
                    if (this.supportEnhancedSql) {
                        supported = false;
                        return false;
                    } else {
                        throw new ConnectorException("TwitterAttributeBuilder", "The " + colName + " column does not support the " + expToken.getOperatorText() + " operator unless the SupportEnhancedSql option is enabled.");
                    }
                }
                if (! StringUtils.isNullOrEmpty(filterName)) {
                    putFilterValue(filters, filterName + "[" + expToken.getOperatorText() + "]", valToken.evaluate().getString(""));
                }
                return true;
            } else {
                if (this.supportEnhancedSql) {
                    supported = false;
                    return false;
                } 
            }
        }
        
        return false;
    }
    
    private void putFilterValue(Hashtable filters, String name, String value) {
        // Repeated names accumulate instead of overwriting: putting 1 and then 2 under one key
        // leaves the value 1,2.
        if (filters.containsKey(name)) {
            String existValue = (String) filters.get(name);
            filters.remove(name);
            filters.put(name, existValue + "," + value);
        } else {
            filters.put(name, value);
        }
    }

    /**
     * If the operation is combination of AND/OR operators, this function
     * cannot guarantee the query is valid.
     * 
     * @param exp
     * @param filters
     * @param metaContext
     * @throws ConnectorException
     */
    private void collectSimpleFilters(TranslatedExpression exp, Hashtable filters, ParameterMapper metaContext) throws ConnectorException {

        if (exp == null)
            return;

        if (exp instanceof LogicalExpression) {

            LogicalExpression log = (LogicalExpression) exp;

            // Unlike collectFilter, AND children are visited without the same-column check and
            // nothing is returned, so callers can see a rejection only through supported.
            switch (log.getOperator()) {
            case And:
                collectSimpleFilters(log.getLeft(), filters, metaContext);
                collectSimpleFilters(log.getRight(), filters, metaContext);
                break;
            case Or:
                if (this.supportEnhancedSql) {
                    supported = false;
                    return;
                }
                else {
                    throw new ConnectorException("TwitterAttributeBuilder", "The OR operator is not supported unless the SupportEnhancedSql option is enabled.");
                }
            default:
                if (this.supportEnhancedSql) {
                    supported = false;
                    return;
                } else {
                    throw new ConnectorException("TwitterAttributeBuilder", "Invalid logical operator. Only the AND operator is supported unless the SupportEnhancedSql option is enabled.");
                }
            }
        } else if (exp instanceof ComparisonExpression) {

            Expression colToken = null;
            TranslatedExpression valToken;
            ComparisonExpression expToken = (ComparisonExpression) exp;
            if (expToken.getLeft() instanceof Expression) {
                colToken = (Expression) expToken.getLeft();
                valToken = expToken.getRight();
            } else if (expToken.getRight() instanceof Expression) {
                colToken = (Expression) expToken.getRight();
                valToken = expToken.getLeft();
            } else {
                return;
            }

            if (colToken instanceof FunctionCall) {
                if (this.supportEnhancedSql) {
                    supported = false;
                    return;
                } else {
                    throw new ConnectorException("TwitterAttributeBuilder", "The Twitter API does not support functions in the filter.");
                }
            }

            String colName = colToken.getName().toLowerCase();
            String op = expToken.getOperatorText();
            // A column missing from the metadata yields null, which supportsOperator treats as
            // supporting no operator.
            boolean supportedOp = supportsOperator(FilterHelper.findColumn(colName, metaContext), op);
            // The rename happens after the operator check. The check therefore uses the
            // BackfillCount column's metadata, while the filter is stored under count.
            if (StringUtils.equalsIgnoreCase(colName, "BackfillCount")) {
                colName = "count";
            }
            
            // With supportEnhancedSql on, an unsupported operator is skipped and clears supported.
            if (! supportedOp) {
                if (this.supportEnhancedSql) {
                    supported = false;
                    return;
                } else {
                    throw new ConnectorException("TwitterAttributeBuilder", "The " + colName + " column does not support the " + op + " operator unless the SupportEnhancedSql option is enabled.");
                }
            }
            String value = "";
            try {
            	value = (valToken.evaluate().getType() == SqlType.NULL) ? "" : valToken.evaluate().getString("");
            }catch(Exception ex) {
            	throw new ConnectorException("",
							StringUtils.getMessage(ex));
            }
            // The key is the bare column name with no operator, so a later comparison on the same
            // column replaces the earlier one. For a > 1 AND a < 5, only 5 remains under a.
            filters.put(colName, value);
        }
    }
    
    /**
     * Matches exactly and case-sensitively against a comma-separated list, without trimming. A
     * missing or empty list, or a column the table does not have, supports no operator.
     */
    private boolean supportsOperator(Column col, String op) {
        String supportedOps = col == null ? null : col.getAttribute(SUPPORTED_OPERATORS_KEY);
        if (! StringUtils.isNullOrEmpty(supportedOps)) {
            String[] supportedOpList = StringUtils.split(supportedOps, ",");
            for (String supportedOp: supportedOpList) {
                // For example, the list =,<,> accepts < but rejects <= and also a space followed
                // by <.
                if (supportedOp.equals(op))
                    return true;
            }
        }
        return false;
    }

    /**
     * For each selected column, the source name comes from FilterHelper.resolveName on the
     * column's token. The destination is the column's other:outputName, or its metadata name when
     * that attribute is empty. Hidden columns are left out of the result.
     */
    public List<ColumnMapping> getOutputColumns(SelectQuery query, ParameterMapper metaContext) throws ConnectorException {

        List<ColumnMapping> columns = new ArrayList<ColumnMapping>();
        NameHolder holder = null;
        for (Expression column : query.getColumns()) {
            holder = new NameHolder();
            FilterHelper.resolveName((ExpressionToken) column.getToken(), holder);
            Column col = metaContext.getColumn(column.getName());
            String src = holder.name;
            String dest = StringUtils.firstNonEmpty(col.getAttribute("other:outputName"), col.getName());
            if (! col.isHidden())
                columns.add(new ColumnMapping(dest, src));
        }
        return columns;
    }

    /**
     * Builds the same source-to-destination mapping as getOutputColumns, but keeps hidden columns.
     */
    public List<ColumnMapping> getAllOutputColumns(SelectQuery query, ParameterMapper metaContext) throws ConnectorException {
        List<ColumnMapping> columns = new ArrayList<ColumnMapping>();
        NameHolder holder = null;
        for (Expression column : query.getColumns()) {
            holder = new NameHolder();
            FilterHelper.resolveName((ExpressionToken) column.getToken(), holder);
            Column col = metaContext.getColumn(column.getName());
            String src = holder.name;
            String dest = StringUtils.firstNonEmpty(col.getAttribute("other:outputName"), col.getName());
            columns.add(new ColumnMapping(dest, src));
        }
        return columns;
    }

}
