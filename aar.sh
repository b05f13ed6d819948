#!/bin/sh
# Run by the build: unpacks the AARs that pom.xml copies, puts their classes on the class path,
# makes R with Debian's aapt and tells Robolectric where the resources lie.
set -e
cd target
rm -rf aar-x gen
mkdir -p aar-x gen classes test-classes/com/android/tools
res= pkgs=
for f in aar/*.aar aar-test/*.aar; do
    d=aar-x/$(basename "$f" .aar)
    python3 -m zipfile -e "$f" "$d"
    case $f in aar-test/*) out=test-classes ;; *) out=classes ;; esac
    if [ -f "$d/classes.jar" ]; then python3 -m zipfile -e "$d/classes.jar" $out; fi
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
main=$(cd ../src/main && pwd)
aapt package -f -m --auto-add-overlay -J gen -M "$main/AndroidManifest.xml" -S "$main/res" $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -F tongbu.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.syritec.tongbu\n' \
    "$PWD/tongbu.ap_" "$main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
