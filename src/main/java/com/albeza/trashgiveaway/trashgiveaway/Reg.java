/*
 * Carries one registration record as ten strings, used both for charity accounts and for the donor
 * rows shown in CharityHome. Firebase maps it through its no-argument constructor and its getters
 * and setters, so the property names, such as pincodeb, are the keys of the stored nodes.
 */
package com.albeza.trashgiveaway.trashgiveaway;

public class Reg {
    private String ownernameb,fnameb,emailb,phonenumberb,passwordb,streetb,areab,districtb,stateb,pincodeb;
    /**
     * Firebase needs this constructor to build a Reg from a snapshot before filling it through the
     * setters.
     */
    public Reg()
    {
        //do nothing-Default constructor
    }
    /**
     * All ten arguments are strings, so callers must keep this order; swapping two still compiles
     * but stores each value under the wrong key.
     */
    public Reg(String ownername,String fname,String email,String phonenumber,String password,String street,String area,
               String district,String state,String pincode)
    {
        ownernameb=ownername;
        fnameb=fname;
        emailb=email;
        phonenumberb=phonenumber;
        passwordb=password;
        streetb=street;
        areab=area;
        districtb=district;
        stateb=state;
        pincodeb=pincode;
    }
    public String getOwnernameb() {
        return ownernameb;
    }

    public String getFnameb() {
        return fnameb;
    }

    public String getEmailb() {
        return emailb;
    }

    public String getPhonenumberb() {
        return phonenumberb;
    }

    public String getPasswordb() {
        return passwordb;
    }

    public String getStreetb() {
        return streetb;
    }

    public String getAreab() {
        return areab;
    }

    public String getDistrictb() {
        return districtb;
    }

    public String getStateb() {
        return stateb;
    }

    public String getPincodeb() {
        return pincodeb;
    }

    public void setOwnernameb(String ownername){ownernameb=ownername;};
    public void setFnameb(String fname){fnameb=fname;}
    public void setEmailb(String email){emailb=email;};
    public void setPhonenumberb(String phonenumber){phonenumberb=phonenumber;}
    public void setPasswordb(String password){passwordb=password;};
    public void setStreetb(String street){streetb=street;};
    public void setAreab(String area){areab=area;};
    public void setDistrictb(String district){districtb=district;};
    public void setStateb(String state){stateb=state;};
    public void setPincodeb(String pincode){pincodeb=pincode;};

}
