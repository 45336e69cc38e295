// Stand-in for the AWS SDK's Region: the local S3 stand-in keeps every object in one folder, so a region only names itself.
package com.amazonaws.regions;

public final class Region {
    private final Regions regions;

    private Region(Regions regions) {
        this.regions = regions;
    }

    public static Region getRegion(Regions regions) {
        return new Region(regions);
    }

    @Override
    public String toString() {
        return regions.getName();
    }
}
