/*
 * Reuses the father tab whole, overriding only the two hooks that pick the JSON source and the
 * revision Type.
 */
package com.zalmelix.american_lycetuff_dnk;

/**
 * Shows the mother's details parsed from Child.sMotherInfo, in the father tab's layout and under
 * the same rule for the edit option, which requests a revision of Type "M".
 */
public class StudentParentsMother extends StudentParentsFather
{
    @Override
    protected String parentInfo()
    {
        return objChild.sMotherInfo;
    }

    @Override
    protected String parentType()
    {
        return "M";
    }
}
